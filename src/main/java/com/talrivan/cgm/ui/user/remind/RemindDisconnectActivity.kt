/*
 * Builds a settings screen made of a back area, four option rows with their labels, and a switch.
 * onCreate inflates a layout, confirms that every required child view exists, and packs the kept
 * ones into a RemindBinding. Only after binding does it set the layout as content, take the view
 * model from the application, load the saved state list and attach listeners. The screen then
 * follows the view model's userInfo and actionTypeInfo through RemindDisconnectObserver. A missing
 * view makes onCreate throw instead of showing a partial screen.
 */
package com.talrivan.cgm.ui.user.remind

import android.media.RingtoneManager
import android.os.Bundle
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import app.binding.RemindBinding
import app.chip.SwitchListener
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import app.remind.RemindDisconnectClickListener2
import app.remind.RemindDisconnectObserver
import app.state.AppState
import app.viewmodel.MainViewModel
import app.viewmodel.ObserverDelegate
import viewutil.ViewFinder

class RemindDisconnectActivity : BaseActivity() {
    /**
     * Assigned exactly once, in onCreate, after every lookup succeeds; reading it earlier, or
     * after onCreate threw, raises UninitializedPropertyAccessException.
     */
    lateinit var binding: RemindBinding
    /**
     * Starts empty and is replaced by whatever AppState.load returns, before any listener or
     * observer is attached.
     */
    var state: List<String> = emptyList()
    /** The remind modes the mode picker offers, by the value saved, as RemindDisconnectObserver shows them. */
    val presenter = lazy { resources.getStringArray(com.talrivan.cgm.R.array.remind_disconnect_modes).toList() }
    /**
     * Not created here: onCreate takes the instance held by MainApplication.
     */
    lateinit var viewModel: MainViewModel
    /**
     * Being lazy, the RingtoneManager is constructed only on the first read of this property, not
     * when the activity is created.
     */
    private val utilsProvider by lazy {
        RingtoneManager(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 允许窗口内容延伸到屏幕边界之外
        this.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // Inflated with no parent and without attaching, so the returned view is the layout's own
        // top view, which later becomes the content view.
        val view = layoutInflater.inflate(2131492923, null, false)
        // Each lookup first stores the ID it is about to search for, so when the chain falls
        // through, missingId names the first view not found; for example, if 2131297054 is found
        // but 2131297055 is not, the throw reports 2131297055.
        var missingId = 2131296369
        // This lookup and three others (2131296763, 2131297051, 2131297164) only prove that the
        // view exists; their results are not kept in the binding. A view with the right ID but
        // another class throws ClassCastException here rather than counting as missing.
        if ((ViewFinder.findChildViewById(view, 2131296369) as TextView?) != null) {
            missingId = 2131296380
            val backButton = ViewFinder.findChildViewById(view, 2131296380) as LinearLayout?
            if (backButton != null) {
                missingId = 2131296763
                if ((ViewFinder.findChildViewById(view, 2131296763) as TextView?) != null) {
                    missingId = 2131297051
                    if ((ViewFinder.findChildViewById(view, 2131297051) as TextView?) != null) {
                        missingId = 2131297054
                        val optionTwoText = ViewFinder.findChildViewById(view, 2131297054) as TextView?
                        if (optionTwoText != null) {
                            missingId = 2131297055
                            val optionTwo = ViewFinder.findChildViewById(view, 2131297055) as RelativeLayout?
                            if (optionTwo != null) {
                                missingId = 2131297056
                                val optionsLayout = ViewFinder.findChildViewById(view, 2131297056) as LinearLayout?
                                if (optionsLayout != null) {
                                    missingId = 2131297059
                                    val optionThreeText = ViewFinder.findChildViewById(view, 2131297059) as TextView?
                                    if (optionThreeText != null) {
                                        missingId = 2131297060
                                        val optionThree = ViewFinder.findChildViewById(view, 2131297060) as RelativeLayout?
                                        if (optionThree != null) {
                                            missingId = 2131297061
                                            val optionFourText = ViewFinder.findChildViewById(view, 2131297061) as TextView?
                                            if (optionFourText != null) {
                                                missingId = 2131297062
                                                val optionFour = ViewFinder.findChildViewById(view, 2131297062) as RelativeLayout?
                                                if (optionFour != null) {
                                                    missingId = 2131297063
                                                    val switchView = ViewFinder.findChildViewById(view, 2131297063) as Switch?
                                                    if (switchView != null) {
                                                        missingId = 2131297064
                                                        val optionOneText = ViewFinder.findChildViewById(view, 2131297064) as TextView?
                                                        if (optionOneText != null) {
                                                            missingId = 2131297065
                                                            val optionOne = ViewFinder.findChildViewById(view, 2131297065) as RelativeLayout?
                                                            if (optionOne != null) {
                                                                missingId = 2131297164
                                                                if ((ViewFinder.findChildViewById(view, 2131297164) as TextView?) != null) {
                                                                    val root = view as LinearLayout
                                                                    // Arguments are positional and several share a type
                                                                    // (four TextViews, four RelativeLayouts), so a
                                                                    // swapped pair would still compile; their order must
                                                                    // match RemindBinding's parameters.
                                                                    binding = RemindBinding(
                                                                        root, backButton, optionTwoText, optionTwo,
                                                                        optionsLayout, optionThreeText, optionThree,
                                                                        optionFourText, optionFour, switchView,
                                                                        optionOneText, optionOne
                                                                    )
                                                                    setContentView(root)
                                                                    // Throws ClassCastException if the application
                                                                    // object is not a MainApplication.
                                                                    viewModel = (application as MainApplication).viewModel
                                                                    // Loaded before any listener is attached, so a
                                                                    // handler that reads state sees the loaded list
                                                                    // rather than the empty default.
                                                                    state = AppState.load(this)
                                                                    // The back area and the four option rows each get
                                                                    // their own RemindDisconnectClickListener2, built
                                                                    // with this activity and a distinct integer, from 0
                                                                    // for back to 4 for the fourth row; the switch
                                                                    // instead gets a SwitchListener built with 3.
                                                                    val keyListener = RemindDisconnectClickListener2(this, 0)
                                                                    binding.backButton.setOnClickListener(keyListener)
                                                                    val mainViewModel = SwitchListener(this, 3)
                                                                    binding.switchView.setOnCheckedChangeListener(mainViewModel)
                                                                    val tabHelper = RemindDisconnectClickListener2(this, 1)
                                                                    binding.optionOne.setOnClickListener(tabHelper)
                                                                    val isIntervalSelected = RemindDisconnectClickListener2(this, 2)
                                                                    binding.optionTwo.setOnClickListener(isIntervalSelected)
                                                                    val interval = RemindDisconnectClickListener2(this, 3)
                                                                    binding.optionThree.setOnClickListener(interval)
                                                                    val oneo = RemindDisconnectClickListener2(this, 4)
                                                                    binding.optionFour.setOnClickListener(oneo)
                                                                    // Both observers are tied to this activity as
                                                                    // lifecycle owner and wrapped in an ObserverDelegate
                                                                    // built with 20; RemindDisconnectObserver gets 0 for
                                                                    // userInfo and 1 for actionTypeInfo. They are
                                                                    // registered last, after binding, viewModel and
                                                                    // state are all set.
                                                                    viewModel.userInfo.observe(this, ObserverDelegate(20, RemindDisconnectObserver(this, 0)))
                                                                    viewModel.actionTypeInfo.observe(this, ObserverDelegate(20, RemindDisconnectObserver(this, 1)))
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
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric ID into its
        // resource name for the message, and the exception aborts onCreate, so binding and
        // viewModel stay unset.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
