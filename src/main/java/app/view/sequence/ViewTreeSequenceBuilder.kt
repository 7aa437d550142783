package app.view.sequence

import android.view.View
import android.view.ViewGroup

/**
 * Lazily yields [view] itself followed by all of its descendants.
 */
fun viewTree(view: View): Sequence<View> = sequence {
    yield(view)
    // A view that is not a group yields only itself.
    if (view is ViewGroup) yieldAll(descendants(view))
}
