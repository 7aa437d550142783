package app.binding

import android.view.View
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
    /** The input's clear button, which the screens look up (id 2131296737) beside the fields above. */
    val clearButton: ImageView get() = root.findViewById(2131296737)

    /** The "nothing found" view of the results (id 2131296788). */
    val emptyView: View get() = root.findViewById(2131296788)
}
