/*
 * Holds the check box with id checkbox from a checkbox_view row; requireViewById throws if it is
 * missing.
 */
package adapters

import android.view.View
import android.widget.CheckBox
import com.talrivan.cgm.R
import androidx.recyclerview.widget.RecyclerView

class CheckBoxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val checkBox: CheckBox = itemView.requireViewById(R.id.checkbox)
}
