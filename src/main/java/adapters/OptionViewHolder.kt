/*
 * Holds the single text view of an option row, found by R.id.text.
 */
package adapters

import com.talrivan.cgm.R
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView

class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view){
    val text: TextView = view.requireViewById(R.id.text)
}
