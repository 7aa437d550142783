package adapters

import android.view.View
import android.widget.TextView
import g0.Z

/**
 * R.id.text must exist in the layout, or construction throws on a null lookup.
 */
class OptionViewHolder(view: View) : Z(view){
    val text: TextView = view.findViewById(R.id.text)
}
