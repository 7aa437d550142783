/*
 * Inflates the finger-prick diary layout and keeps its root and fifteen child views, including the
 * option list, the value and remark inputs, the image list and the delete and submit controls. The
 * screen attaches root and then reads the fields directly; tvTime is a second name for timeText,
 * so a time picker that writes tvTime updates the same view.
 */
package app.binding

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.talrivan.cgm.R

/** Binding of activity_finger_clock_in (the finger-prick glucose diary screen). */
class ActivityFingerClockInBinding(
    val root: LinearLayout,
    val backLayout: LinearLayout,
    val titleText: TextView,
    val labelText: TextView,
    val timeText: TextView,
    val optionsContainer: LinearLayout,
    val optionList: RecyclerView,
    val valueInput: EditText,
    val cameraLayout: LinearLayout,
    val photoImage: ImageView,
    val imageList: RecyclerView,
    val remarkInput: EditText,
    val remarkCounter: TextView,
    val deleteLayout: LinearLayout,
    val deleteIcon: ImageView,
    val submitText: TextView
) {
    /** The record time text, as the time picker names it. */
    val tvTime: TextView get() = timeText

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityFingerClockInBinding {
            // No parent is passed, so root is detached until the caller sets it as content; the
            // top view must be a LinearLayout.
            val v = inflater.inflate(R.layout.activity_finger_clock_in, null, false) as LinearLayout
            // Each finger_ id is resolved with requireViewById, which throws
            // IllegalArgumentException if the layout lacks it; order must match the constructor.
            return ActivityFingerClockInBinding(
                v,
                v.requireViewById<LinearLayout>(R.id.finger_backLayout),
                v.requireViewById<TextView>(R.id.finger_titleText),
                v.requireViewById<TextView>(R.id.finger_labelText),
                v.requireViewById<TextView>(R.id.finger_timeText),
                v.requireViewById<LinearLayout>(R.id.finger_optionsContainer),
                v.requireViewById<RecyclerView>(R.id.finger_optionList),
                v.requireViewById<EditText>(R.id.finger_valueInput),
                v.requireViewById<LinearLayout>(R.id.finger_cameraLayout),
                v.requireViewById<ImageView>(R.id.finger_photoImage),
                v.requireViewById<RecyclerView>(R.id.finger_imageList),
                v.requireViewById<EditText>(R.id.finger_remarkInput),
                v.requireViewById<TextView>(R.id.finger_remarkCounter),
                v.requireViewById<LinearLayout>(R.id.finger_deleteLayout),
                v.requireViewById<ImageView>(R.id.finger_deleteIcon),
                v.requireViewById<TextView>(R.id.finger_submitText)
            )
        }
    }
}
