package app.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Binding of the food and medicine pickers (AddFoodActivity, AddMedicineActivity). */
class AddFoodBinding(
    val root: LinearLayout,
    val backLayout: LinearLayout,
    val categoryList: RecyclerView,
    val customText: TextView,
    val dataList: RecyclerView,
    val listIcon: ImageView,
    val countText: TextView,
    val emptyText: TextView,
    val searchText: TextView,
    val searchLayout: RelativeLayout
) {
    /** The picked-items badge, as the food dialog (tvNumber) and the medicine dialog (medicineCount) name it. */
    val tvNumber: TextView get() = countText
    val medicineCount: TextView get() = countText
}
