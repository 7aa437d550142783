package adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talrivan.cgm.R
import g0.ListViewHolder

/**
 * Name, dose and delete views of one medicine row.
 */
class MedicineViewHolder(itemView: View) : ListViewHolder(itemView) {
    val nameView: TextView = itemView.findViewById(R.id.title)
    val doseView: TextView = itemView.findViewById(R.id.medicine_dose)
    val deleteView: ImageView = itemView.findViewById(R.id.delete_dose)

}
