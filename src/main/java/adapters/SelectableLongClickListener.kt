package adapters

import android.view.View

/** A long press on a recent item: unmarks the list and shows the row's delete icon. */
class SelectableLongClickListener(
    private val adapter: SelectableItemAdapter,
    private val position: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        adapter.selectedPosition = -1
        adapter.expandedPosition = position
        adapter.notifyDataSetChanged()
        return true
    }
}
