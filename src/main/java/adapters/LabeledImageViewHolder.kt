/*
 * Holds a row's name text (id testview) and indicator icon (id indicator). DatabaseListAdapter
 * styles the first and toggles the second.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talrivan.cgm.R

class LabeledImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameView = itemView.requireViewById<TextView>(R.id.testview)
    val indicatorView = itemView.requireViewById<ImageView>(R.id.indicator)
}
