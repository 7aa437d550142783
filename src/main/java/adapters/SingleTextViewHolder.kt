/*
 * Holds the single text view, id testview, of a textview row for SelectableTextAdapter.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talrivan.cgm.R

class SingleTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textView: TextView = itemView.requireViewById(R.id.testview)
}
