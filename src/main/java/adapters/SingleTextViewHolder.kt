package adapters

import android.view.View
import android.widget.TextView
import com.talrivan.cgm.R
import g0.ListViewHolder

/**
 * Single text row, bound by the view id testview.
 */
class SingleTextViewHolder(itemView: View) : ListViewHolder(itemView) {
    val textView: TextView = itemView.findViewById(R.id.testview)
}
