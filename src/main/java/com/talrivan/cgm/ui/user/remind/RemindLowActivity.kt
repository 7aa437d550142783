/*
 * Builds a screen of a back area, a switch and four option rows, each with a label. onCreate
 * inflates a layout, demands that each listed child view is present, and keeps the needed ones in
 * a RemindBinding. Once bound, it sets the content, fetches the view model from MainApplication,
 * loads the state list, and routes back and row clicks to RemindLowClickListener and switch
 * changes to a SwitchListener. It then listens to userInfo and actionTypeInfo through
 * RemindLowObserver. When a view is missing, onCreate throws and the screen never appears.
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
import app.remind.RemindLowClickListener
import app.remind.RemindLowObserver
import app.state.AppState
import app.viewmodel.MainViewModel
import app.viewmodel.ObserverDelegate
import viewutil.ViewFinder

class RemindLowActivity : BaseActivity() {
    /**
     * Assigned once in onCreate after all lookups succeed; accessing it sooner, or after a failed
     * onCreate, raises UninitializedPropertyAccessException.
     */
    lateinit var binding: RemindBinding
    /**
     * Holds an empty list until onCreate stores the result of AppState.load, ahead of all listener
     * setup.
     */
    var state: List<String> = emptyList()
    /** The remind modes the pickers offer, by the value saved: 0 vibrate, 1 sound, 2 both. */
    val presenter = lazy { resources.getStringArray(com.talrivan.cgm.R.array.remind_modes).toList() }
    /**
     * Taken from MainApplication in onCreate, not constructed here.
     */
    lateinit var viewModel: MainViewModel
    /**
     * Lazy, so the RingtoneManager only comes into being on the first read of this property.
     */
    private val utilsProvider by lazy {
        RingtoneManager(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 允许窗口内容延伸到屏幕边界之外
        this.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // Inflated detached and without a parent, so the call returns the layout's top view
        // itself, which becomes the content view below.
        val view = layoutInflater.inflate(2131492925, null, false)
        // missingId is updated before every lookup and so always holds the ID under test; when the
        // chain stops, the throw names that ID. For example, if 2131297059 is present but
        // 2131297060 is absent, the message reports 2131297060.
        var missingId = 2131296369
        // Like the lookups for 2131296763, 2131297051 and 2131297164, this one only requires the
        // view to exist and keeps nothing. A matching view of a different class throws
        // ClassCastException at the cast, not the missing-view error.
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
                                                                    // Positional arguments with repeated types (four
                                                                    // TextViews, four RelativeLayouts) compile even if
                                                                    // two are swapped, so the order must be kept in step
                                                                    // with RemindBinding's parameters.
                                                                    binding = RemindBinding(
                                                                        root, backButton, optionTwoText, optionTwo,
                                                                        optionsLayout, optionThreeText, optionThree,
                                                                        optionFourText, optionFour, switchView,
                                                                        optionOneText, optionOne
                                                                    )
                                                                    setContentView(root)
                                                                    // A ClassCastException results if the application
                                                                    // object is not a MainApplication.
                                                                    viewModel = (application as MainApplication).viewModel
                                                                    // Loaded ahead of listener setup, so handlers that
                                                                    // use state see the stored list instead of the empty
                                                                    // one.
                                                                    state = AppState.load(this)
                                                                    // Back and each option row get a separate
                                                                    // RemindLowClickListener built with this activity
                                                                    // and a distinct integer, 0 for back and 1 to 4 for
                                                                    // the rows; the switch's SwitchListener is built
                                                                    // with 5.
                                                                    val logoClickListener = RemindLowClickListener(this, 0)
                                                                    binding.backButton.setOnClickListener(logoClickListener)
                                                                    val barClickListener = SwitchListener(this, 5)
                                                                    binding.switchView.setOnCheckedChangeListener(barClickListener)
                                                                    val logoFrameLayoutClickListener = RemindLowClickListener(this, 1)
                                                                    binding.optionOne.setOnClickListener(logoFrameLayoutClickListener)
                                                                    val nameBasicListener = RemindLowClickListener(this, 2)
                                                                    binding.optionTwo.setOnClickListener(nameBasicListener)
                                                                    val nameContainerListener = RemindLowClickListener(this, 3)
                                                                    binding.optionThree.setOnClickListener(nameContainerListener)
                                                                    val nameFrameLayoutListener = RemindLowClickListener(this, 4)
                                                                    binding.optionFour.setOnClickListener(nameFrameLayoutListener)
                                                                    // Both are observed with this activity as lifecycle
                                                                    // owner, each wrapped in an ObserverDelegate built
                                                                    // with 22; RemindLowObserver gets 0 for userInfo and
                                                                    // 1 for actionTypeInfo. They are registered only
                                                                    // after binding, viewModel and state are in place.
                                                                    viewModel.userInfo.observe(this, ObserverDelegate(22, RemindLowObserver(this, 0)))
                                                                    viewModel.actionTypeInfo.observe(this, ObserverDelegate(22, RemindLowObserver(this, 1)))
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
        // Runs only when some lookup came back null. The resource name of missingId goes into the
        // message, and onCreate stops here with binding and viewModel still unassigned.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
