/*
 * Holds a textview row's name text and indicator icon, which SelectableItemAdapter styles by
 * selection and expansion.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talrivan.cgm.R

class TextImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameView: TextView = itemView.requireViewById(R.id.testview)
    val imageView: ImageView = itemView.requireViewById(R.id.indicator)

}
