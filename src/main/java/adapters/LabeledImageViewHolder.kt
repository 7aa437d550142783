package adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talrivan.cgm.R
import g0.ListViewHolder

/**
 * Name text plus an indicator that is shown only on the expanded row.
 */
class LabeledImageViewHolder(itemView: View) : ListViewHolder(itemView) {
    val nameView = itemView.findViewById<TextView>(R.id.testview)
    val indicatorView = itemView.findViewById<ImageView>(R.id.indicator)
}
