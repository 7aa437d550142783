package adapters

import android.view.View
import android.widget.TextView
import g0.ListViewHolder

/**
 * Holds the name, address and action label views of one device row.
 */
class DeviceViewHolder(itemView: View) : ListViewHolder(itemView) {
    val nameText = itemView.findViewById<TextView>(R.id.device_name)
    val idText = itemView.findViewById<TextView>(R.id.device_id)
    val actionText = itemView.findViewById<TextView>(R.id.op_tv)
}
