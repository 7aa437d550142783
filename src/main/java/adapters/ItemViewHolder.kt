/*
 * Holds a row's title, subtitle and icon; the icon comes from the R.id.right_icon view, the same
 * id ImageViewHolder uses for its right icon.
 */
package adapters

import com.talrivan.cgm.R
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view){
    val title: TextView = view.requireViewById(R.id.item_title)
    val subtitle: TextView = view.requireViewById(R.id.subtitle)
    val icon: ImageView = view.requireViewById(R.id.right_icon)
}
