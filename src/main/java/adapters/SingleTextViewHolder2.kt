/*
 * Holds one TextView found by the device_name id, and requireViewById throws if the row lacks it.
 */
package adapters

import com.talrivan.cgm.R
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView

class SingleTextViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView)  {
    val textView = itemView.requireViewById<TextView>(R.id.device_name)
}
