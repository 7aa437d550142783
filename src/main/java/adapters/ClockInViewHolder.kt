/*
 * Holds the seven views of one clockin_item row. They are looked up once when the holder is made,
 * and requireViewById throws if any id is missing from the layout.
 */
package adapters

import com.talrivan.cgm.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ClockInViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    val iconView = itemView.requireViewById<ImageView>(R.id.icon_iv)
    val timeText = itemView.requireViewById<TextView>(R.id.time_tv)
    val titleText = itemView.requireViewById<TextView>(R.id.title_tv)
    val valueText = itemView.requireViewById<TextView>(R.id.value_tv)
    val remarkText = itemView.requireViewById<TextView>(R.id.remark_tv)
    val detailText = itemView.requireViewById<TextView>(R.id.detail_tv)
    val imageList = itemView.requireViewById<RecyclerView>(R.id.image_list)
}
