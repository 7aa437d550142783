package adapters

import android.view.View
import android.widget.TextView
import g0.Z

/**
 * Every id must exist in the inflated layout, or construction throws on a null lookup.
 */
class SummaryViewHolder(view: View) : Z(view) {
    val title: TextView = view.findViewById(R.id.title)
    val range: TextView = view.findViewById(R.id.range)
    val state: TextView = view.findViewById(R.id.state)
    val time: TextView = view.findViewById(R.id.time)
    val count: TextView = view.findViewById(R.id.count)
}
