/*
 * Holds the four text cells, ids text1 to text4, of a four_column_view row that TableAdapter fills
 * and hides according to its column count.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talrivan.cgm.R

class FourColumnViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val column1View: TextView = itemView.requireViewById(R.id.text1)
    val column2View: TextView = itemView.requireViewById(R.id.text2)
    val column3View: TextView = itemView.requireViewById(R.id.text3)
    val column4View: TextView = itemView.requireViewById(R.id.text4)
}
