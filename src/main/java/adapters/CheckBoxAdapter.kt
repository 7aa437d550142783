/*
 * Shows one check box per CheckBoxItem, with the items' checked flags as the source of truth.
 * Binding restores each row from its item and attaches a CheckedChangeListener that writes toggles
 * back and reports them through listener, so getCheckedItems reads the selection straight from the
 * items.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.talrivan.cgm.R
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class CheckBoxAdapter(private val items: List<CheckBoxItem>, private val compact: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: ResultCallback? = null
    /** Sets the callback told of each check-box toggle. */
    fun setOnItemClickListener(callback: ResultCallback?) {
        listener = callback
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val checkBoxView =
            LayoutInflater.from(parent.context).inflate(R.layout.checkbox_view, parent, false)
        return CheckBoxViewHolder(checkBoxView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as CheckBoxViewHolder
        val data = items[position]
        holder.checkBox.text = data.name
        // Compact rows use a fixed height of 120 pixels, 20-pixel padding on every side and 14sp
        // text.
        if (compact) {
            holder.checkBox.layoutParams.height = 120
            holder.checkBox.setPadding(20, 20, 20, 20)
            holder.checkBox.textSize = 14F
        }
        // The listener is cleared first so that restoring a recycled row's state does not fire the
        // previous item's listener.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = data.checked
        holder.checkBox.setOnCheckedChangeListener(CheckedChangeListener(data, this, position))
    }

    /**
     * Collects the checked items in list order; the list is empty when none are checked.
     */
    fun getCheckedItems(): ArrayList<CheckBoxItem> {
        val selected = ArrayList<CheckBoxItem>()
        for (i in items) {
            if (i.checked) {
                selected.add(i)
            }
        }
        return selected
    }

}
