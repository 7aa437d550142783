package app.binding

import com.talrivan.cgm.R
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/** Binding of the exercise diary screen (SportClockInActivity builds it from its layout). */
class SportClockInBinding(
    val root: LinearLayout,
    val backLayout: LinearLayout,
    val timeText: TextView,
    val sportIcon: ImageView,
    val sportNameInput: EditText,
    val noteInput: EditText,
    val durationInput: EditText,
    val startTimeText: TextView,
    val unitText: TextView,
    val typeLayout: RelativeLayout,
    val typeText: TextView,
    val classifyLayout: RelativeLayout
) {
    /** The burnt calories field. */
    val caloriesInput: EditText get() = root.requireViewById(R.id.sport_calories_input)

    /** The remark's length counter ("12/100"). */
    val remarkCountText: TextView get() = root.requireViewById(R.id.sport_remark_count)

    /** [sportIcon] as the form loader reads it: the delete icon, shown for a saved record only. */
    val deleteButton: ImageView get() = sportIcon

    /** The record time text, as the time picker names it. */
    val tvSportTime: TextView get() = timeText
}
