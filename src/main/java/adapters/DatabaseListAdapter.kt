/*
 * Lists BaseDatabase entries by name, and each row can be selected (green background, dr_grid_0
 * text) or expanded (indicator icon shown). selectPosition and DatabaseLongClickListener set these
 * two positions and redraw every row. Each bind attaches click and long-click listeners carrying
 * the row's position and entry.
 */
package adapters

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.BaseDatabase

class DatabaseListAdapter(
    var items: List<BaseDatabase>,
    val listener: (BaseDatabase) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set when rows are created, so it is ready before any listener built in onBindViewHolder
     * reads it.
     */
    lateinit var context: Context
    /**
     * -1 means no row; selectPosition clears expansion and a long press clears selection.
     */
    var expandedPosition = -1
    var selectedPosition = -1
    var selectionCallback: ((Any?, Int) -> Unit)? = null
    fun selectPosition(p: Int) {
        expandedPosition = -1
        selectedPosition = p
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val textView =
            LayoutInflater.from(parent.context).inflate(R.layout.textview, parent, false)
        context = parent.context
        return LabeledImageViewHolder(textView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as LabeledImageViewHolder
        val data = items[position]
        val name = data.name
        holder.nameView.text = name
        // Both branches style the row because recycled rows keep their last styling; after
        // selectPosition(2), only row 2 is green.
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
            holder.indicatorView.visibility = View.VISIBLE
        } else {
            holder.indicatorView.visibility = View.GONE
        }
        // Listeners are rebuilt on every bind, so each carries the position and entry the row
        // shows now.
        holder.nameView.setOnClickListener(DatabaseClickListener(data, position, this))
        holder.nameView.setOnLongClickListener(DatabaseLongClickListener(this, position, data))
        // The indicator gets a DatabaseClickListener built from the same three values as the name
        // view's, in a different order.
        holder.indicatorView.setOnClickListener(DatabaseClickListener(position, data, this))
    }

}
