package app.tabs

import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.AbstractListDetailFragment
import panes.SlidingPaneView

/** Layout listener with two uses, chosen by [kind]. */
class LayoutChangeListener : View.OnLayoutChangeListener {
    val kind: Int
    val source: Any
    val target: ViewGroup

    // Sets the fragment's back-press callback from the pane state once the pane is laid out
    constructor(fragment: AbstractListDetailFragment, pane: SlidingPaneView) {
        kind = 1
        source = fragment
        target = pane
    }

    // Updates the tab view's badge bounds for the anchor view while that view is visible
    constructor(tabView: TabItemView, anchor: View) {
        kind = 0
        target = tabView
        source = anchor
    }

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Kind 0 handles the tab badge; every other value takes the pane branch.
        when (kind) {
            0 -> {
                val anchor = source as View
                // Layout passes of a hidden anchor leave the badge bounds as they are.
                if (anchor.visibility == View.VISIBLE) {
                    (target as TabItemView).updateBadgeBounds(anchor)
                }
            }
            else -> {
                // Removed first, so the callback state is set exactly once, from the first layout
                // pass after registration.
                view.removeOnLayoutChangeListener(this)
                // Throws if the fragment's F0 is still null at this point.
                val callback = (source as AbstractListDetailFragment).F0!!
                val pane = target as SlidingPaneView
                callback.isEnabled = pane.canSlide && pane.isOpen()
            }
        }
    }
}
