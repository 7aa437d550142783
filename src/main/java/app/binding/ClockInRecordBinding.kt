/*
 * Inflates the diary's day list layout and keeps the paging arrows, the add and record buttons,
 * the calendar button, the date text, the empty view and the record list together for the screen
 * that shows one day.
 */
package app.binding

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrivan.cgm.R

/** Binding of activity_clock_in_record (the diary's day list). */
class ClockInRecordBinding(
    val root: LinearLayout,
    val prevButton: ImageView,
    val nextButton: ImageView,
    val addButton: ImageView,
    val recordButton: TextView,
    val calendarButton: ImageView,
    val dateText: TextView,
    val emptyView: TextView,
    val recyclerView: RecyclerView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ClockInRecordBinding {
            val v = inflater.inflate(R.layout.activity_clock_in_record, null, false) as LinearLayout
            // Arguments must stay in constructor order; requireViewById throws
            // IllegalArgumentException for any record_ id missing from the layout.
            return ClockInRecordBinding(
                v, v.requireViewById<ImageView>(R.id.record_prev), v.requireViewById<ImageView>(R.id.record_next), v.requireViewById<ImageView>(R.id.record_add),
                v.requireViewById<TextView>(R.id.record_title), v.requireViewById<ImageView>(R.id.record_calendar), v.requireViewById<TextView>(R.id.record_date),
                v.requireViewById<TextView>(R.id.record_empty), v.requireViewById<RecyclerView>(R.id.record_list)
            )
        }
    }
}
