/*
 * Handles one row's toggle. It stores the state in the item, fills the button's current background
 * drawable with the item's color when checked, then reports position and state to the adapter's
 * listener, if one is set.
 */
package adapters

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.widget.CompoundButton

class CheckedChangeListener(
    private val item: CheckBoxItem,
    private val adapter: CheckBoxAdapter,
    private val position: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        item.checked = checked
        if (checked) {
            // Throws unless the background is a StateListDrawable currently showing a
            // GradientDrawable.
            val bkgnd = button.background as StateListDrawable
            (bkgnd.current as GradientDrawable).setColor(item.background)
        }
        adapter.listener?.onItemCheckedChanged(position, checked)
    }

}
