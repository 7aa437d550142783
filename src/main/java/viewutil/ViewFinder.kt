package viewutil

import android.view.View

/** Finds a view by id inside a binding's root, for the hand-written bindings. */
object ViewFinder {
    @JvmStatic
    fun <T : View> findChildViewById(root: View, id: Int): T? = root.findViewById(id)
}
