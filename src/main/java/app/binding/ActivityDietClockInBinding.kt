/*
 * Inflates the meal diary layout and hands out its root and fifteen child views as plain fields,
 * from the meal type group and the food and image lists to the remark field, its counter and the
 * submit text. The screen's code reads these fields after passing root to setContentView, and
 * tvTime only forwards to timeText, so both names reach the same view.
 */
package app.binding

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.talrivan.cgm.R

/** Binding of activity_diet_clock_in (the meal diary screen). */
class ActivityDietClockInBinding(
    val root: LinearLayout,
    val backLayout: LinearLayout,
    val titleText: TextView,
    val timeText: TextView,
    val mealTypeGroup: RadioGroup,
    val foodLayout: LinearLayout,
    val foodList: RecyclerView,
    val cameraLayout: LinearLayout,
    val photoImage: ImageView,
    val imageList: RecyclerView,
    val addImageLayout: LinearLayout,
    val remarkEdit: EditText,
    val remarkCount: TextView,
    val deleteLayout: LinearLayout,
    val deleteIcon: ImageView,
    val submitText: TextView
) {
    /** The record time text, as the time picker names it. */
    val tvTime: TextView get() = timeText

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityDietClockInBinding {
            // Inflated without a parent, so root gets no layout params from a container until the
            // caller attaches it.
            val v = inflater.inflate(R.layout.activity_diet_clock_in, null, false) as LinearLayout
            // requireViewById throws IllegalArgumentException when an id is absent, so a layout
            // that drops one of these diet_ ids fails at inflate time; the arguments must follow
            // the constructor's parameter order.
            return ActivityDietClockInBinding(
                v,
                v.requireViewById<LinearLayout>(R.id.diet_backLayout),
                v.requireViewById<TextView>(R.id.diet_titleText),
                v.requireViewById<TextView>(R.id.diet_timeText),
                v.requireViewById<RadioGroup>(R.id.diet_mealTypeGroup),
                v.requireViewById<LinearLayout>(R.id.diet_foodLayout),
                v.requireViewById<RecyclerView>(R.id.diet_foodList),
                v.requireViewById<LinearLayout>(R.id.diet_cameraLayout),
                v.requireViewById<ImageView>(R.id.diet_photoImage),
                v.requireViewById<RecyclerView>(R.id.diet_imageList),
                v.requireViewById<LinearLayout>(R.id.diet_addImageLayout),
                v.requireViewById<EditText>(R.id.diet_remarkEdit),
                v.requireViewById<TextView>(R.id.diet_remarkCount),
                v.requireViewById<LinearLayout>(R.id.diet_deleteLayout),
                v.requireViewById<ImageView>(R.id.diet_deleteIcon),
                v.requireViewById<TextView>(R.id.diet_submitText)
            )
        }
    }
}
