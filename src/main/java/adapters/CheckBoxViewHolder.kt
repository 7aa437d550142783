package adapters

import android.view.View
import android.widget.CheckBox
import com.talrivan.cgm.R
import g0.ListViewHolder

/**
 * Single checkbox row.
 */
class CheckBoxViewHolder(itemView: View) : ListViewHolder(itemView) {
    val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
}
