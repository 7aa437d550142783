/*
 * Builds a smaller screen with four option labels and a back area. onCreate requires five child
 * views, packs them into a RemindLowestBinding, sets the layout as content and takes the view
 * model from MainApplication. Only the back area gets a click handler, a ClickAction built with
 * 11; the rows have no listeners and no state is loaded. Changes to userInfo and actionTypeInfo
 * reach RemindLowestObserver. A missing view makes onCreate throw.
 */
package com.talrivan.cgm.ui.user.remind

import android.os.Bundle
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.RemindLowestBinding
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import app.remind.RemindLowestObserver
import app.viewmodel.ClickAction
import app.viewmodel.MainViewModel
import app.viewmodel.ObserverDelegate
import viewutil.ViewFinder

class RemindLowestActivity : BaseActivity() {
    lateinit var binding: RemindLowestBinding
    private lateinit var viewModel: MainViewModel

    init {
        listOf(2131886080.toString(), 2131886080.toString(), 2131886080.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 允许窗口内容延伸到屏幕边界之外
        this.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        val view = layoutInflater.inflate(2131492926, null, false)
        // missingId always holds the ID of the lookup in progress, so the throw names the first of
        // the five views not found. Unlike the other screens, every view found here is kept in the
        // binding.
        var missingId = 2131296380
        val backButton = ViewFinder.findChildViewById(view, 2131296380) as LinearLayout?
        if (backButton != null) {
            missingId = 2131297054
            val optionTwoText = ViewFinder.findChildViewById(view, 2131297054) as TextView?
            if (optionTwoText != null) {
                missingId = 2131297059
                val optionThreeText = ViewFinder.findChildViewById(view, 2131297059) as TextView?
                if (optionThreeText != null) {
                    missingId = 2131297061
                    val optionFourText = ViewFinder.findChildViewById(view, 2131297061) as TextView?
                    if (optionFourText != null) {
                        missingId = 2131297064
                        val optionOneText = ViewFinder.findChildViewById(view, 2131297064) as TextView?
                        if (optionOneText != null) {
                            val root = view as LinearLayout
                            // The back area becomes the binding's clickArea, which closes the screen.
                            binding = RemindLowestBinding(root, backButton, optionTwoText, optionThreeText, optionFourText, optionOneText)
                            setContentView(root)
                            viewModel = (application as MainApplication).viewModel
                            val imageView = ClickAction(this, 11)
                            // clickArea is cast back to LinearLayout before the listener is set;
                            // if it held another type, this would throw ClassCastException.
                            val linearLayout = binding.clickArea as LinearLayout
                            linearLayout.setOnClickListener(imageView)
                            // Both observers use this activity as lifecycle owner and an
                            // ObserverDelegate built with 23; RemindLowestObserver gets 0 for
                            // userInfo and 1 for actionTypeInfo.
                            viewModel.userInfo.observe(this, ObserverDelegate(23, RemindLowestObserver(this, 0)))
                            viewModel.actionTypeInfo.observe(this, ObserverDelegate(23, RemindLowestObserver(this, 1)))
                            return
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup; onCreate ends here with binding and viewModel
        // unassigned.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    companion object {
        /** Read (and unused) by ClickAction before it closes this screen. */
        const val NONE = 0
    }
}
