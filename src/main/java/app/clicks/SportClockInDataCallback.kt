/*
 * Serves as a one-argument callback whose argument type depends on the action code. Codes 0 and 1
 * receive a Boolean; when it is true they clear or reset the view model's clock-in, then close the
 * screen. Any other code receives a clock-in record and copies it into the form fields.
 */
package app.clicks

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.talrivan.cgm.retrofit.ClockInData
import com.talrivan.cgm.retrofit.ExerciseActionData
import com.talrivan.cgm.ui.user.clock.SportClockInActivity
import java.text.SimpleDateFormat
import java.util.Locale

class SportClockInDataCallback(private val activity: SportClockInActivity, private val action: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (action) {
            0 -> {
                val flag = p1 as Boolean
                if (flag) {
                    activity.viewModel.clearClockIn()
                    activity.finish()
                }
            }
            1 -> {
                val flag = p1 as Boolean
                if (flag) {
                    activity.viewModel.resetClockIn()
                    activity.finish()
                }
            }
            else -> {
                // A null record leaves the form unchanged.
                val data = p1 as ClockInData?
                data?.let {
                    val duration = (data.actionData as ExerciseActionData).duration
                    val calories = (data.actionData as ExerciseActionData).calories
                    // The format "MM-dd HH:mm" is the same form the click listener splits apart
                    // again when saving.
                    activity.binding.timeText.setText(SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(data.actionTime))
                    activity.binding.sportNameInput.setText((data.actionData as ExerciseActionData).sportType)
                    (activity.binding.durationInput as EditText).setText(duration?.toString() ?: "")
                    (activity.binding.caloriesInput as EditText).setText(calories?.toInt()?.toString() ?: "")
                    (activity.binding.noteInput as EditText).setText(data.remark ?: "")
                    // The counter shows the note length over 100; for example, a 12-character note
                    // shows "12/100".
                    activity.binding.remarkCountText.text = "${(activity.binding.noteInput as EditText).text.toString().length}/100"
                    // 未保存的记录隐藏该图标
                    if (data.id == null) {
                        (activity.binding.deleteButton as ImageView).visibility = View.GONE
                    } else (activity.binding.deleteButton as ImageView).visibility = View.VISIBLE
                }
            }
        }
    }
}
