/*
 * Holds a medicine row's name, dose text and delete icon, which MixedListAdapter fills and wires
 * when its type is 0.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talrivan.cgm.R

class MedicineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameView: TextView = itemView.requireViewById(R.id.title)
    val doseView: TextView = itemView.requireViewById(R.id.medicine_dose)
    val deleteView: ImageView = itemView.requireViewById(R.id.delete_dose)

}
