/*
 * Holds the name, address and action label views of one item_device row, which DeviceFoodAdapter's
 * device mode uses.
 */
package adapters

import com.talrivan.cgm.R
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView

class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameText = itemView.requireViewById<TextView>(R.id.device_name)
    val idText = itemView.requireViewById<TextView>(R.id.device_id)
    val actionText = itemView.requireViewById<TextView>(R.id.op_tv)
}
