package adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talrivan.cgm.R

/**
 * Name, dose and delete views of one medicine row.
 */
class MedicineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameView: TextView = itemView.findViewById(R.id.title)
    val doseView: TextView = itemView.findViewById(R.id.medicine_dose)
    val deleteView: ImageView = itemView.findViewById(R.id.delete_dose)

}
