package adapters

import android.view.View
import android.widget.TextView
import g0.ListViewHolder

/**
 * Looks up device_name, so its layout must contain that id.
 */
class SingleTextViewHolder2(itemView: View) : ListViewHolder(itemView)  {
    val textView = itemView.findViewById<TextView>(R.id.device_name)
}
