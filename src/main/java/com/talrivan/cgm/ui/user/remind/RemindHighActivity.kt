/*
 * Builds a screen with a back area, four selectable option rows with labels, and a switch.
 * onCreate inflates its own layout, checks each required child view in a fixed order, and bundles
 * the kept views into a RemindBinding. It then shows that layout, takes the shared view model from
 * MainApplication, loads the saved state list, and hands clicks on back and on each row to
 * RemindHighClickListener and switch changes to a SwitchListener. Updates to userInfo and
 * actionTypeInfo reach RemindHighUpdateCallback. If any required view is missing, onCreate throws
 * before anything is shown.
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
import app.remind.RemindHighClickListener
import app.remind.RemindHighUpdateCallback
import app.state.AppState
import app.viewmodel.MainViewModel
import app.viewmodel.ObserverDelegate
import viewutil.ViewFinder

class RemindHighActivity : BaseActivity() {
    /**
     * Set only once every lookup in onCreate has succeeded; any read before that, or after
     * onCreate threw, raises UninitializedPropertyAccessException.
     */
    lateinit var binding: RemindBinding
    /**
     * Empty until onCreate replaces it with the list from AppState.load, which happens before
     * listeners and observers are attached.
     */
    var state: List<String> = emptyList()
    /** The remind modes the pickers offer, by the value saved: 0 vibrate, 1 sound, 2 both. */
    val presenter = lazy { resources.getStringArray(com.talrivan.cgm.R.array.remind_modes).toList() }
    /**
     * Filled in onCreate from MainApplication rather than built by this activity.
     */
    lateinit var viewModel: MainViewModel
    /**
     * The RingtoneManager behind this lazy delegate is created on first access only.
     */
    private val utilsProvider by lazy {
        RingtoneManager(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 允许窗口内容延伸到屏幕边界之外
        this.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // No parent is given and nothing is attached, so the top view of the layout is returned as
        // is and later passed to setContentView.
        val view = layoutInflater.inflate(2131492924, null, false)
        // Before each lookup the ID being searched is written here, so the final throw names
        // exactly the view that broke the chain; if all views up to 2131297062 exist but
        // 2131297063 does not, the message names 2131297063.
        var missingId = 2131296369
        // Four of these lookups (this one, 2131296763, 2131297051 and 2131297164) act only as
        // presence checks, and their views are dropped. A view found under an ID but of another
        // class fails the cast with ClassCastException instead of reaching the throw.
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
                                                                    // Twelve positional arguments where types repeat
                                                                    // (four TextViews, four RelativeLayouts, three
                                                                    // LinearLayouts), so a reordering would compile
                                                                    // unnoticed; they must follow RemindBinding's
                                                                    // parameter order.
                                                                    binding = RemindBinding(
                                                                        root, backButton, optionTwoText, optionTwo,
                                                                        optionsLayout, optionThreeText, optionThree,
                                                                        optionFourText, optionFour, switchView,
                                                                        optionOneText, optionOne
                                                                    )
                                                                    setContentView(root)
                                                                    // The cast fails with ClassCastException when the
                                                                    // application is not a MainApplication.
                                                                    viewModel = (application as MainApplication).viewModel
                                                                    // Done before listeners exist, so any handler
                                                                    // reading state finds the loaded list, not the empty
                                                                    // default.
                                                                    state = AppState.load(this)
                                                                    // One RemindHighClickListener per control, each
                                                                    // built with this activity and its own integer: 0
                                                                    // for back, then 1 to 4 for the four rows; the
                                                                    // switch gets a SwitchListener built with 4.
                                                                    val action = RemindHighClickListener(this, 0)
                                                                    binding.backButton.setOnClickListener(action)
                                                                    val runnable = SwitchListener(this, 4)
                                                                    binding.switchView.setOnCheckedChangeListener(runnable)
                                                                    val list = RemindHighClickListener(this, 1)
                                                                    binding.optionOne.setOnClickListener(list)
                                                                    val function = RemindHighClickListener(this, 2)
                                                                    binding.optionTwo.setOnClickListener(function)
                                                                    val refreshClockInList = RemindHighClickListener(this, 3)
                                                                    binding.optionThree.setOnClickListener(refreshClockInList)
                                                                    val refreshClockInCard = RemindHighClickListener(this, 4)
                                                                    binding.optionFour.setOnClickListener(refreshClockInCard)
                                                                    // Both observations use this activity as lifecycle
                                                                    // owner and an ObserverDelegate built with 21;
                                                                    // RemindHighUpdateCallback receives 0 for userInfo
                                                                    // and 1 for actionTypeInfo. They come last, when
                                                                    // binding, viewModel and state are already set.
                                                                    viewModel.userInfo.observe(this, ObserverDelegate(21, RemindHighUpdateCallback(this, 0)))
                                                                    viewModel.actionTypeInfo.observe(this, ObserverDelegate(21, RemindHighUpdateCallback(this, 1)))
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
        // Only reached after a null lookup. The numeric ID is turned into its resource name for
        // the message, and onCreate ends here, leaving binding and viewModel unassigned.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
