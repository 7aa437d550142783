package app.binding

import com.talrivan.cgm.R
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Binding of the medication diary screen (MedicineClockInActivity builds it from its layout). */
class MedicineClockInBinding(
    val root: LinearLayout,
    val addLayout: LinearLayout,
    val backLayout: LinearLayout,
    val dateText: TextView,
    val dateIcon: ImageView,
    val medicineList: RecyclerView,
    val noteInput: EditText,
    val saveText: TextView,
    val timeText: TextView,
    val timeLayout: RelativeLayout,
    val periodGroup: RadioGroup
) {
    /** The remark's length counter ("12/100"). */
    val remarkCount: TextView get() = root.requireViewById(R.id.medicine_remark_count)

    /** [dateIcon] as the form loader reads it: the delete icon, shown for a saved record only. */
    val deleteButton: ImageView get() = dateIcon

    /** The record time text, as the time picker names it. */
    val tvTime: TextView get() = timeText
}
