/*
 * Handles results for the medicine clock-in screen, with the kind given at construction picking
 * the branch. Kinds 0 and 1 take a Boolean and, on true, tell the view model to delete or stop the
 * clock and then close the activity. Kind 2 takes loaded ClockInData and fills the form. Any other
 * kind takes a tapped Medicine and removes it from the list. Kind 2 builds the list adapter with a
 * kind 3 callback of this class, so row taps come back into the removal branch.
 */
package app.clicks

import adapters.MixedListAdapter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.ClockInData
import com.talrivan.cgm.retrofit.MedicationActionData
import com.talrivan.cgm.retrofit.Medicine
import com.talrivan.cgm.ui.user.clock.MedicineClockInActivity
import java.text.SimpleDateFormat
import java.util.Locale

class MedicineClockCallback(
    private val activity: MedicineClockInActivity,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(info: Any?) {
        when (kind) {
            0 -> {
                // The cast fails unless a Boolean is passed; false leaves the screen open and the
                // view model untouched.
                val success = info as Boolean
                if (success) {
                    activity.viewModel.deleteClock()
                    activity.finish()
                }
            }
            1 -> {
                val success = info as Boolean
                if (success) {
                    activity.viewModel.stopClock()
                    activity.finish()
                }
            }
            2 -> {
                // A null result is ignored and the form keeps what it shows.
                val data = info as ClockInData?
                if (data != null) {
                    // The time label is written as "MM-dd HH:mm" with no year, and the click
                    // listener parses this same text by splitting on space, dash and colon. The
                    // counter shows the note length against 100, e.g. a 12-character remark gives
                    // "12/100".
                    val binding = activity.binding
                    (binding.noteInput as EditText).setText(data.remark ?: "")
                    (binding.remarkCount as TextView).text = "${(binding.noteInput as EditText).text.toString().length}/100"
                    (binding.timeText as TextView).text = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(data.actionTime)
                    val manager = LinearLayoutManager(activity)
                    (binding.medicineList as RecyclerView).layoutManager = manager
                    (data.actionData as MedicationActionData).items.forEach {
                        // Loaded items are appended to the activity's current list rather than
                        // replacing it.
                        activity.medicines += it
                    }
                    activity.adapter = MixedListAdapter(0, MedicineClockCallback(activity, 3), activity.medicines)
                    (binding.medicineList as RecyclerView).adapter = activity.adapter
                    // Periods 1 to 4 select the breakfast, lunch, dinner and night buttons; any
                    // other value leaves the group's selection unchanged.
                    when ((data.actionData as MedicationActionData).period) {
                        1 -> (binding.periodGroup as RadioGroup).check(R.id.breakfastBtn)
                        2 -> (binding.periodGroup as RadioGroup).check(R.id.lunchBtn)
                        3 -> (binding.periodGroup as RadioGroup).check(R.id.dinnerBtn)
                        4 -> (binding.periodGroup as RadioGroup).check(R.id.nightBtn)
                    }
                    // The save listener uses the same null-id test to choose between inserting and
                    // updating.
                    if (data.id == null) {
                        (binding.deleteButton as ImageView).visibility = View.GONE
                    } else {
                        (binding.deleteButton as ImageView).visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                // Entries are compared by reference, so a Medicine that is equal but a distinct
                // object stays in the list.
                val medicine = info as Medicine
                val newMedicines = mutableListOf<Medicine>()
                activity.medicines.forEach {
                    // Only the tapped entry is dropped. The new list is then shared by the
                    // activity and the adapter.
                    if (it !== medicine) newMedicines += it
                }
                activity.medicines = newMedicines
                // notifyDataSetChanged redraws every row, since no single removed position is
                // reported.
                activity.adapter.items = newMedicines
                activity.adapter.notifyDataSetChanged()
            }
        }
    }
}
