/*
 * Builds the share-settings screen by looking up the layout's child views in a fixed order,
 * throwing a NullPointerException that names the first one absent. With all views found, it
 * creates a ShareSettingBinding, shows it, and reads the view model from the application. The
 * switch and the four checkboxes all use one ShareSettingCheckListener type, told apart by indices
 * 0 to 4, while the back layout and the action text get their own click handlers. The view model's
 * selectedResult is then observed through an ObserverWrapper around a UiStateObserver, tied to
 * this activity's lifecycle.
 */
package com.talrivan.cgm.ui.user.share

import android.os.Bundle
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import app.adapter.ObserverWrapper
import app.binding.ShareSettingBinding
import app.listeners.UiStateObserver
import app.ble.ClickListener
import app.viewmodel.ClickAction
import app.viewmodel.MainViewModel
import app.ui.share.ShareSettingCheckListener
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import viewutil.ViewFinder

class ShareSettingActivity : BaseActivity() {
    companion object{
        const val DEFAULT_VALUE = 0
    }
    /**
     * Assigned only after all lookups succeed; every listener below reads it, so none may be
     * attached earlier.
     */
    lateinit var binding: ShareSettingBinding
     lateinit var viewModel:MainViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // Bind the layout's views by hand; the first missing one is reported by its id
        val view = layoutInflater.inflate(2131492935, null, false)
        // missingId always names the lookup just attempted, so the failure path reports the right
        // view.
        var missingId = 2131296380
        val backLayout = ViewFinder.findChildViewById(view, 2131296380) as LinearLayout?
        if (backLayout != null) {
            missingId = 2131296518
            // Only presence is checked for this layout; it is not passed to ShareSettingBinding.
            if ((ViewFinder.findChildViewById(view, 2131296518) as LinearLayout?) != null) {
                missingId = 2131296717
                val firstBox = ViewFinder.findChildViewById(view, 2131296717) as CheckBox?
                if (firstBox != null) {
                    missingId = 2131296896
                    val inputText = ViewFinder.findChildViewById(view, 2131296896) as EditText?
                    if (inputText != null) {
                        missingId = 2131296994
                        val firstText = ViewFinder.findChildViewById(view, 2131296994) as TextView?
                        if (firstText != null) {
                            missingId = 2131297039
                            val secondBox = ViewFinder.findChildViewById(view, 2131297039) as CheckBox?
                            if (secondBox != null) {
                                missingId = 2131297041
                                val thirdBox = ViewFinder.findChildViewById(view, 2131297041) as CheckBox?
                                if (thirdBox != null) {
                                    missingId = 2131297067
                                    val fourthBox = ViewFinder.findChildViewById(view, 2131297067) as CheckBox?
                                    if (fourthBox != null) {
                                        missingId = 2131297139
                                        // Cast to android.widget.Switch; if the view at this id
                                        // has a different type, the cast throws ClassCastException
                                        // instead of the view being reported as missing.
                                        val switchView = ViewFinder.findChildViewById(view, 2131297139) as Switch?
                                        if (switchView != null) {
                                            missingId = 2131297141
                                            val secondText = ViewFinder.findChildViewById(view, 2131297141) as TextView?
                                            if (secondText != null) {
                                                val root = view as LinearLayout
                                                binding = ShareSettingBinding(root, backLayout, firstBox, inputText,
                                                    firstText, secondBox, thirdBox, fourthBox, switchView, secondText)
                                                setContentView(root)

                                                // Assigned before the selectedResult observer below,
                                                // which reads viewModel.
                                                viewModel=(application as MainApplication).viewModel

                                                (binding.backLayout as LinearLayout).setOnClickListener(ClickAction(this, 12))
                                                (binding.actionText as TextView).setOnClickListener(
                                                    ClickListener(4))

                                                (binding.fifthItem as Switch).setOnCheckedChangeListener(ShareSettingCheckListener(this, 0))
                                                (binding.secondItem as CheckBox).setOnCheckedChangeListener(ShareSettingCheckListener(this, 1))
                                                (binding.firstItem as CheckBox).setOnCheckedChangeListener(ShareSettingCheckListener(this, 2))
                                                (binding.fourthItem as CheckBox).setOnCheckedChangeListener(ShareSettingCheckListener(this, 3))
                                                (binding.thirdItem as CheckBox).setOnCheckedChangeListener(ShareSettingCheckListener(this, 4))
                                                // Observing with the activity as lifecycle owner
                                                // ties the UiStateObserver to this activity's
                                                // lifecycle; the return then skips the error path.
                                                val obsShareO = viewModel.selectedResult
                                                obsShareO.observe(this,ObserverWrapper(18,UiStateObserver(this,13)))
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName converts missingId to its full
        // resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }


}
