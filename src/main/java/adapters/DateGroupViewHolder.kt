/*
 * Holds a date-group row's date text, icon and nested list; requireViewById throws if the inflated
 * layout lacks any of these ids.
 */
package adapters

import com.talrivan.cgm.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class DateGroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val date: TextView = view.requireViewById(R.id.date)
    val icon: ImageView = view.requireViewById(R.id.icon)
    val list: RecyclerView = view.requireViewById(R.id.list)
}
