package adapters

import android.view.View

/** A tap on option [position] of a [SelectableTextAdapter]: reports it and moves the highlight to it. */
class OptionClickListener(private val position: Int, private val adapter: SelectableTextAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener.invoke(position)
        val previous = adapter.selectedPosition
        adapter.selectedPosition = position
        adapter.refreshItem(previous)
        adapter.refreshItem(position)
    }
}
