/*
 * Fills each four_column_view row from a TableItem, then hides trailing columns according to
 * columnMode. The mode is fixed for the adapter, so every row shows the same columns.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talrivan.cgm.R

// columnMode 1, 2 or 3 shows only that many columns; any other value shows all four
class TableAdapter(private val rows: List<TableItem>, private val columnMode: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.four_column_view, parent, false)
        return FourColumnViewHolder(view)
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as FourColumnViewHolder
        val data: TableItem = rows[position]
        // All four cells are filled even when hidden; a null second or fourth column shows as
        // empty text.
        holder.column1View.text = data.column1

        holder.column2View.text = data.column2
        holder.column3View.text = data.column3
        holder.column4View.text = data.column4
        // For example, columnMode 2 hides columns 3 and 4, leaving columns 1 and 2; mode 0 or 4
        // matches no branch and hides nothing.
        when (columnMode) {
            1 -> {
                holder.column2View.visibility = View.GONE
                holder.column3View.visibility = View.GONE
                holder.column4View.visibility = View.GONE
            }
            2 -> {
                holder.column3View.visibility = View.GONE
                holder.column4View.visibility = View.GONE
            }
            3 -> {
                holder.column4View.visibility = View.GONE
            }
        }
    }

}
