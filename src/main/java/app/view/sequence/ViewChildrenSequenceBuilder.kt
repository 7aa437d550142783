/*
 * Recursively walks a view hierarchy as a lazy sequence.
 */
package app.view.sequence

import android.view.View
import android.view.ViewGroup

/**
 * Lazily yields every descendant of [view], depth-first.
 */
fun descendants(view: ViewGroup): Sequence<View> = sequence {
    for (index in 0 until view.childCount) {
        val child = view.getChildAt(index)
        yield(child)
        // Pre-order: each group is yielded before its own children.
        if (child is ViewGroup) yieldAll(descendants(child))
    }
}
