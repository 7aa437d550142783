/*
 * Shows image sources as tiles, loading each string with Glide, center-cropped, into the left
 * icon. The right icon is shown only when showRemove is true. Row clicks and right-icon clicks
 * each get a ClickListener built from the same item and adapter, in a different argument order.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.talrivan.cgm.R

class ImageListAdapter(
    private val showRemove: Boolean,
    var items: List<String>,
    val listener: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onCreateViewHolder, which runs before the first bind that passes it to Glide.with.
     */
    lateinit var context: Context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val iconView = LayoutInflater.from(parent.context).inflate(R.layout.icon_view, parent, false)
        context = parent.context
        return ImageViewHolder(iconView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ImageViewHolder
        val data = items[position]
        // Glide replaces any load still pending on a recycled view, so a fast scroll does not show
        // another row's image.
        Glide.with(context)
            .load(data)
            .centerCrop()
            .into(holder.leftIcon)
        holder.itemView.setOnClickListener(ClickListener(data, this))
        if (showRemove) {
            holder.rightIcon.visibility = View.VISIBLE
        } else {
            holder.rightIcon.visibility = View.GONE
        }
        holder.rightIcon.setOnClickListener(ClickListener(this, data))
    }

}
