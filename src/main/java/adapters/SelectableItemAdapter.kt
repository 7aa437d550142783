/*
 * Lists ClockCustomEntity names in rows that can be selected (green background, dr_grid_0 text) or
 * expanded (indicator icon shown). Each bind wires the name for click and long press and the icon
 * for click, passing the row's position and entity to each listener.
 */
package adapters

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import clock.entity.ClockCustomEntity
import com.talrivan.cgm.R

class SelectableItemAdapter(
    private val items: List<ClockCustomEntity>,
    val callback: (ClockCustomEntity) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 means no row is selected or expanded, since no position is negative.
     */
    var selectedPosition = -1
    var expandedPosition = -1
    var listener: ((Any?, Int) -> Unit)? = null

    /** Closes the expanded row and clears the selection; shown after [refresh]. */
    fun collapse() {
        expandedPosition = -1
        selectedPosition = -1
    }

    /** Redraws every row with the current positions. */
    fun refresh() = notifyDataSetChanged()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val optionView =
            LayoutInflater.from(parent.context).inflate(R.layout.textview, parent, false)
        return TextImageViewHolder(optionView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as TextImageViewHolder
        val data = items[position]
        val logName = data.name
        holder.nameView.text = logName
        // Both branches style the row because recycled rows keep their last styling; with
        // selectedPosition 1, only the second row is green.
        if (selectedPosition == position) {
            holder.nameView.setBackgroundDrawable(
                ContextCompat.getDrawable(holder.itemView.context, R.drawable.selected_bkgnd_green)
            )
            holder.nameView.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.dr_grid_0
                )
            )
        } else {
            holder.nameView.setBackgroundDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.solid_bkgnd))
            holder.nameView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.dr_black))
        }
        if (expandedPosition == position) {
            holder.imageView.visibility = View.VISIBLE
        } else {
            holder.imageView.visibility = View.GONE
        }
        holder.nameView.setOnClickListener(ClockInActionListener(position, data, this))
        holder.nameView.setOnLongClickListener(SelectableLongClickListener(this, position))
        // The icon's ClockInActionListener gets the same three values as the name's, in a
        // different order.
        holder.imageView.setOnClickListener(ClockInActionListener(data, position, this))
    }

}
