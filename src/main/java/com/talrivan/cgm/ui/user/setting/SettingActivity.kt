/*
 * Builds the settings screen by inflating its layout and looking up each required child view in a
 * fixed order. The first view that is absent stops creation with a NullPointerException that names
 * it. Only when every lookup succeeds are the views wrapped in a SettingBinding and shown. Each
 * clickable view then gets a listener carrying this activity and an index, and the activity
 * observes the "com.talrivan.login" event on LiveEventBus for the rest of its lifecycle.
 */
package com.talrivan.cgm.ui.user.setting

import android.os.Bundle
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.binding.SettingBinding
import app.calendar.SettingItemClickListener
import app.callback.SettingClickListener
import app.viewmodel.MainViewModel
import app.viewmodel.ViewObserver
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import viewutil.ViewFinder

class SettingActivity : BaseActivity() {
    companion object{
        const val DEFAULT_VALUE = 0
    }
    /**
     * Assigned only in onCreate, after every view is found; reading it earlier throws
     * UninitializedPropertyAccessException, so all listener wiring must come after the assignment.
     */
    lateinit var binding: SettingBinding
    /**
     * Read from the MainApplication instance rather than created here; it is set after
     * setContentView and before any listener or observer is attached.
     */
    lateinit var viewModel:MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the window extend beyond the screen's bounds, so the layout can draw under the
        // system bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // Bind the layout's views by hand; the first missing one is reported by its id
        val view = layoutInflater.inflate(2131492933, null, false)
        // missingId is set to each id just before that id is looked up, so when a lookup returns
        // null the code below reports exactly the view that failed; e.g. if the first lookup
        // succeeds and the second returns null, missingId still holds 2131296380.
        var missingId = 2131296272
        val firstRow = ViewFinder.findChildViewById(view, 2131296272) as RelativeLayout?
        if (firstRow != null) {
            missingId = 2131296380
            val backLayout = ViewFinder.findChildViewById(view, 2131296380) as LinearLayout?
            if (backLayout != null) {
                missingId = 2131296381
                val firstText = ViewFinder.findChildViewById(view, 2131296381) as TextView?
                if (firstText != null) {
                    missingId = 2131296532
                    val secondRow = ViewFinder.findChildViewById(view, 2131296532) as RelativeLayout?
                    if (secondRow != null) {
                        missingId = 2131296739
                        val secondText = ViewFinder.findChildViewById(view, 2131296739) as TextView?
                        if (secondText != null) {
                            missingId = 2131296774
                            val thirdRow = ViewFinder.findChildViewById(view, 2131296774) as RelativeLayout?
                            if (thirdRow != null) {
                                missingId = 2131296804
                                val fourthRow = ViewFinder.findChildViewById(view, 2131296804) as RelativeLayout?
                                if (fourthRow != null) {
                                    missingId = 2131296808
                                    val thirdText = ViewFinder.findChildViewById(view, 2131296808) as TextView?
                                    if (thirdText != null) {
                                        missingId = 2131296993
                                        val fifthRow = ViewFinder.findChildViewById(view, 2131296993) as RelativeLayout?
                                        if (fifthRow != null) {
                                            missingId = 2131297323
                                            // This last view is only checked for presence and is
                                            // not passed to SettingBinding, yet its absence still
                                            // aborts creation.
                                            if ((ViewFinder.findChildViewById(view, 2131297323) as TextView?) != null) {
                                                // The inflated root is cast to LinearLayout; a
                                                // layout with another root type would throw
                                                // ClassCastException here.
                                                val root = view as LinearLayout
                                                binding = SettingBinding(root, firstRow, backLayout, firstText,
                                                    secondRow, secondText, thirdRow, fourthRow, thirdText, fifthRow)
                                                setContentView(root)

                                                viewModel=(application as MainApplication).viewModel

                                                (binding.actionText as TextView).setOnClickListener(SettingItemClickListener(this, 3))
                                                (binding.backLayout as LinearLayout).setOnClickListener(SettingClickListener(this, 0))
                                                (binding.firstItem as RelativeLayout).setOnClickListener(SettingClickListener(this, 1))
                                                (binding.secondItem as RelativeLayout).setOnClickListener(SettingClickListener(this, 2))
                                                (binding.thirdItem as RelativeLayout).setOnClickListener(SettingClickListener(this, 3))
                                                (binding.fourthItem as RelativeLayout).setOnClickListener(SettingClickListener(this, 4))
                                                (binding.fifthItem as TextView).setOnClickListener(SettingClickListener(this, 5))
                                                (binding.sixthItem as RelativeLayout).setOnClickListener(SettingClickListener(this, 6))
                                                (binding.seventhItem as TextView).setOnClickListener(SettingClickListener(this, 7))

                                                // Registered with this activity as the lifecycle
                                                // owner, so the observer is detached when the
                                                // activity is destroyed; the return that follows
                                                // skips the missing-view error.
                                                LiveEventBus.get<Any?>("com.talrivan.login")
                                                            .observe(this,ViewObserver(this,7))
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
        // Reached only when some lookup returned null; getResourceName turns the id into a
        // package:type/entry name and itself throws Resources.NotFoundException if the id is
        // unknown.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

}
