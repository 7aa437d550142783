package adapters

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.Medicine

// type 0 lists medicines, any other type lists plain strings
class MixedListAdapter(
    private val type: Int,
    val listener: (Any) -> Unit,
    var items: List<Any>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The type is fixed for the adapter's lifetime, so every holder is the same kind and the casts
     * in onBindViewHolder match.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (type) {
            0 -> {
                val medicineView =
                    LayoutInflater.from(parent.context).inflate(R.layout.medicie_view, parent, false)
                MedicineViewHolder(medicineView)
            }
            else -> {
                val textView =
                    LayoutInflater.from(parent.context).inflate(R.layout.textview, parent, false)
                TextViewHolder(textView)
            }
        }
    }

    /**
     * Both types count the same list.
     */
    override fun getItemCount(): Int {
        return when (type) {
            0 -> items.size
            else -> {
                items.size
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            0 -> {
                holder as MedicineViewHolder
                // Throws ClassCastException if a type 0 adapter is given anything other than
                // Medicine items.
                val data = items[position] as Medicine
                holder.nameView.text = data.name
                val dose = data.dose
                // A null dose shows empty text. Otherwise the unit follows with no space: 5 and
                // "mg" show "5mg".
                holder.doseView.text =
                    if (dose == null) "" else dose!!.toInt().toString() + data.unit
                holder.deleteView.setOnClickListener(ClockInClickListener(data, this))
            }
            else -> {
                holder as TextViewHolder
                // Throws ClassCastException for non-String items when the type is not 0.
                val data = items[position] as String
                holder.textView.text = data
                holder.textView.setBackgroundDrawable(
                    ContextCompat.getDrawable(holder.itemView.context, R.drawable.item_press_bkgnd)
                )
                holder.textView.setOnClickListener(ClockInClickListener(data, this))
            }
        }
    }
}
