package app.binding

import com.talrivan.cgm.R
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
    /** The remark's length counter ("12/100"). */
    val countText: TextView get() = root.requireViewById(R.id.insulin_remark_count)

    /** [dateIcon] as the form loader reads it: the delete icon, shown for a saved record only. */
    val photoIcon: ImageView get() = dateIcon

    /** The record time text, as the time picker names it. */
    val tvInsulinTime: TextView get() = timeText
}
