package app.binding

import com.talrivan.cgm.R
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Binding of the food and medicine search screens (SearchFoodActivity, SearchMedicineActivity). */
class SearchBinding(
    val root: LinearLayout,
    val backLayout: LinearLayout,
    val searchIcon: ImageView,
    val resultList: RecyclerView,
    val historyLayout: LinearLayout,
    val searchInput: EditText,
    val resultLayout: LinearLayout,
    val cancelText: TextView,
    val historyList: RecyclerView,
    val searchLayout: LinearLayout
) {
    /** The icon that empties the search field. */
    val clearButton: ImageView get() = root.requireViewById(R.id.search_clear_button)

    /** The text shown when a search finds nothing. */
    val emptyView: TextView get() = root.requireViewById(R.id.search_empty_view)
}
