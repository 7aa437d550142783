package adapters

import com.talrivan.cgm.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Each row view is looked up once here, so binding only sets content. Every id must exist in the
 * inflated layout.
 */
class ClockInViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    val iconView = itemView.findViewById<ImageView>(R.id.icon_iv)
    val timeText = itemView.findViewById<TextView>(R.id.time_tv)
    val titleText = itemView.findViewById<TextView>(R.id.title_tv)
    val valueText = itemView.findViewById<TextView>(R.id.value_tv)
    val remarkText = itemView.findViewById<TextView>(R.id.remark_tv)
    val detailText = itemView.findViewById<TextView>(R.id.detail_tv)
    val imageList = itemView.findViewById<RecyclerView>(R.id.image_list)
}
