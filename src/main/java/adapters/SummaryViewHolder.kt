/*
 * Holds the five text views of a run summary row, which RecordAdapter kind 0 fills with title,
 * value range, date, time and count.
 */
package adapters

import com.talrivan.cgm.R
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView

class SummaryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.requireViewById(R.id.title)
    val range: TextView = view.requireViewById(R.id.range)
    val state: TextView = view.requireViewById(R.id.state)
    val time: TextView = view.requireViewById(R.id.time)
    val count: TextView = view.requireViewById(R.id.count)
}
