package adapters

import android.view.View

/** A row click in a single-choice list: marks [position] as the chosen row and reports it. */
class PositionClickListener(
    private val adapter: SingleChoiceAdapter,
    private val position: Int,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.selected = position
        adapter.notifyDataSetChanged()
        adapter.listener(position)
    }
}
