/*
 * Shows a list of strings at 16sp, with the row at selectedPosition in orange_nouse and the rest
 * in dr_black. A row click hands OptionClickListener the position and the adapter, and refreshItem
 * redraws one row.
 */
package adapters

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import app.viewmodel.SwitchLambda
import com.talrivan.cgm.R

class SelectableTextAdapter(
    private val items: List<String>,
    val listener: SwitchLambda
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts at 3, so the fourth row is highlighted first; with fewer than four items, no row is
     * highlighted.
     */
    var selectedPosition = 3
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val textView =
            LayoutInflater.from(parent.context).inflate(R.layout.textview, parent, false)
        return SingleTextViewHolder(textView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SingleTextViewHolder
        val data = items[position]
        holder.textView.textSize = 16f
        holder.textView.text = data
        // Moving the highlight needs refreshItem on both the old and the new row, since each bind
        // colors only its own row.
        if (selectedPosition == position) {
            holder.textView.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.orange_nouse
                )
            )
        } else {
            holder.textView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.dr_black))
        }
        holder.itemView.setOnClickListener(OptionClickListener(position, this))
    }

    /** Redraws row [position], after its highlight changed. */
    fun refreshItem(position: Int) = notifyItemChanged(position)

}
