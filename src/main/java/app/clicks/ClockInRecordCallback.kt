/*
 * Routes clock-in record events for ClockInRecordActivity, with kind deciding how the untyped
 * value is read. Kind 0 treats it as a clicked ClockInData, stores it in the view model and starts
 * the clock-in screen for its type. Any other kind treats it as the record list, swaps the empty
 * view and list visibility, and installs a fresh ClockInAdapter. That adapter gets a kind-0
 * instance of this same class, so item clicks come back into the first branch.
 */
package app.clicks

import adapters.ClockInAdapter
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.handlers.RecordClickHandler
import com.talrivan.cgm.retrofit.ClockInData
import com.talrivan.cgm.ui.user.clock.ClockInRecordActivity
import com.talrivan.cgm.ui.user.clock.DietClockInActivity
import com.talrivan.cgm.ui.user.clock.FingerClockInActivity
import com.talrivan.cgm.ui.user.clock.InsulinClockInActivity
import com.talrivan.cgm.ui.user.clock.MedicineClockInActivity
import com.talrivan.cgm.ui.user.clock.SportClockInActivity

/**
 * The cast applied to value depends on kind, so a payload of the wrong type for the given kind
 * throws ClassCastException.
 */
class ClockInRecordCallback(val activity: ClockInRecordActivity, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        with(activity) {
            when (kind) {
                0 -> {
                    // A record was clicked: select it and open the matching clock-in screen
                    val rec = (value as ClockInData)
                    // The record is stored before startActivity, so it is already in the view
                    // model when the started screen is created.
                    viewModel.saveClockIn(rec)

                    // Types outside 1 to 5 only store the record and start nothing.
                    when (rec.type) {
                        1 ->
                            startActivity(Intent(this, DietClockInActivity::class.java))
                        2 ->
                            startActivity(Intent(this, SportClockInActivity::class.java))
                        3 ->
                            startActivity(Intent(this, MedicineClockInActivity::class.java))
                        4 ->
                            startActivity(Intent(this, InsulinClockInActivity::class.java))
                        5 ->
                            startActivity(Intent(this, FingerClockInActivity::class.java))
                    }
                }
                else -> {
                    // The record list changed: toggle the empty view and rebuild the adapter
                    val dataList = value as List<ClockInData>?
                    if (dataList != null) {
                        // A null list leaves both views and the adapter as they were.
                        with(binding) {
                            if (dataList.isEmpty()) {
                                emptyView.visibility = View.VISIBLE
                                recyclerView.visibility = View.GONE
                            } else {
                                emptyView.visibility = View.GONE
                                recyclerView.visibility = View.VISIBLE
                            }

                            recyclerView.layoutManager = LinearLayoutManager(activity)
                            // The !! throws if actionTypeInfo has no value yet or its viewMode is
                            // null.
                            recyclerView.adapter = ClockInAdapter(
                                viewModel.actionTypeInfo.value?.viewMode!!,
                                ClockInRecordCallback(activity, 0), dataList
                            )
                            (recyclerView.adapter as ClockInAdapter).onRecordClick =
                                    RecordClickHandler(activity, 3)
                        }
                    }
                }
            }
        }
    }
}
