package app.binding

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

/** Binding of the insulin diary screen (InsulinClockInActivity builds it from its layout). */
class InsulinClockInBinding(
    val root: LinearLayout,
    val backLayout: LinearLayout,
    val dateText: TextView,
    val dateIcon: ImageView,
    val doseInput: EditText,
    val insulinNameText: TextView,
    val insulinNameLayout: RelativeLayout,
    val noteInput: EditText,
    val saveText: TextView,
    val timeText: TextView,
    val timeLayout: RelativeLayout,
    val periodGroup: RadioGroup
) {
    /** The record time text, as the time picker names it. */
    val tvInsulinTime: TextView get() = timeText
}
