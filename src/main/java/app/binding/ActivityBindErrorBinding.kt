/*
 * Inflates activity_bind_error and holds the retry text and the back layout that the bind error
 * screen wires to its click listeners.
 */
package app.binding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.talrivan.cgm.R

/** Binding of activity_bind_error: actionText retries, backLayout goes back. */
class ActivityBindErrorBinding(val root: LinearLayout, val actionText: TextView, val backLayout: LinearLayout) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityBindErrorBinding {
            // No parent is given, so the caller attaches root; the layout's top view must be a
            // LinearLayout.
            val root = inflater.inflate(R.layout.activity_bind_error, null, false) as LinearLayout
            return ActivityBindErrorBinding(root, root.findViewById<TextView>(R.id.tv_retry)!!, root.findViewById<LinearLayout>(R.id.layout_back)!!)
        }
    }
}
