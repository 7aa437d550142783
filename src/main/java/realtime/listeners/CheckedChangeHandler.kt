/*
 * Turns a radio-group selection into screen changes, with the constructor's kind choosing which
 * screen target is. Kinds 0 and 1 write the chosen span into the shared AppState.rangeHours and
 * then reload data for that span. Any other kind swaps which of two share lists is visible.
 */
package realtime.listeners

import android.view.View
import android.widget.RadioGroup
import app.state.AppState
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.getNextHourTimestamp
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.realtime.RealTimeFragment
import com.talrivan.cgm.ui.realtime.RealTimeGluFragment
import com.talrivan.cgm.ui.user.share.ShareActivity

// The share screen's views under the names this handler reads: the share button's label and its two lists.
private val app.binding.ShareBinding.btnIssued get() = secondText
private val app.binding.ShareBinding.rvInteractive get() = firstList
private val app.binding.ShareBinding.list get() = secondList

/**
 * kind 0 expects target to be a RealTimeFragment, kind 1 a RealTimeGluFragment, and every other
 * value a ShareActivity; a mismatched target makes the cast throw ClassCastException.
 */
class CheckedChangeHandler(
    private val target: Any,
    private val kind: Int
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (kind) {
            0 -> {
                // An id outside these four leaves rangeHours as it was, yet requestRecentData
                // still runs with that old span.
                when (checkedId) {
                    R.id.selectRange3h -> AppState.rangeHours = 3
                    R.id.selectRange6h -> AppState.rangeHours = 6
                    R.id.selectRange12h -> AppState.rangeHours = 12
                    R.id.selectRange24h -> AppState.rangeHours = 24
                }
                (target as RealTimeFragment).requestRecentData()
            }

            1 -> {
                when (checkedId) {
                    R.id.rb3h -> AppState.rangeHours = 3
                    R.id.rb6h -> AppState.rangeHours = 6
                    R.id.rb12h -> AppState.rangeHours = 12
                    R.id.rb24h -> AppState.rangeHours = 24
                }
                val fragment = target as RealTimeGluFragment
                val value = fragment.viewModel.currentDevice.value
                // Without a current device the new span is only stored: currentTime is not
                // refreshed and nothing loads.
                if (value != null) {
                    AppState.currentTime = System.currentTimeMillis()
                    val newTime = getNextHourTimestamp(AppState.currentTime, 1)
                    // Both ends come from getNextHourTimestamp(currentTime, 1), and the start is
                    // that value less rangeHours in milliseconds; e.g. 6 h subtracts 6 × 3,600,000
                    // = 21,600,000 ms. The Int product peaks at 86,400,000 for 24 h.
                    val startTime: Long = getNextHourTimestamp(AppState.currentTime, 1) - AppState.rangeHours * 60 * 60 * 1000

                    TalrivanBleLog.e("starttime : $startTime, endtime : $newTime")
                    // history of the selected number of hours
                    fragment.viewModel.loadGlucoseRange(
                        value.address, startTime,
                        newTime
                    )
                }
            }

            else -> {
                val activity = target as ShareActivity
                // Each branch sets the button label and shows one list while hiding the other; any
                // other checked id changes nothing.
                when (checkedId) {
                    2131296894 -> {
                        activity.binding.btnIssued.text = activity.getString(2131952105)
                        activity.binding.rvInteractive.setVisibility(View.VISIBLE)
                        activity.binding.list.setVisibility(View.GONE)
                    }

                    2131296892 -> {
                        activity.binding.btnIssued.text = activity.getString(2131952102)
                        activity.binding.list.setVisibility(View.VISIBLE)
                        activity.binding.rvInteractive.setVisibility(View.GONE)
                    }
                }
            }
        }
    }
}
