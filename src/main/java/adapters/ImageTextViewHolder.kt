/*
 * Holds the image, title and subtitle views of a row; only the title and subtitle are reachable
 * outside the holder.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talrivan.cgm.R

class ImageTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val imageView = itemView.requireViewById<ImageView>(R.id.image)
    val titleView = itemView.requireViewById<TextView>(R.id.title)
    val subtitleView = itemView.requireViewById<TextView>(R.id.subtitle)
}
