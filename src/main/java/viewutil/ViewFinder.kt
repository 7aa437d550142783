package viewutil

import android.view.View

/** Finds a view by id inside a binding's root, for the hand-written bindings. */
object ViewFinder {
    @JvmStatic
    fun findChildViewById(root: View, id: Int): View? = root.findViewById(id)

    /** The same lookup typed by the caller, as in `findChildViewById<TextView>(root, id)`. */
    @JvmStatic
    @JvmName("findTypedChildViewById")
    fun <T : View> findChildViewById(root: View, id: Int): T? = root.findViewById(id)
}
