package app.binding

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
    /** The record time text, as the time picker names it. */
    val tvSportTime: TextView get() = timeText
}
