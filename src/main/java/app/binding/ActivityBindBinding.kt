/*
 * Inflates activity_bind and holds its two action texts so the bind screen can set their click
 * handlers.
 */
package app.binding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.talrivan.cgm.R

/** Binding of activity_bind: primaryText goes home, secondaryText starts the binding checks. */
class ActivityBindBinding(val root: LinearLayout, val primaryText: TextView, val secondaryText: TextView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityBindBinding {
            val root = inflater.inflate(R.layout.activity_bind, null, false) as LinearLayout
            // tv_back_home becomes primaryText and tv_start_bind becomes secondaryText; a missing
            // id throws here through !!.
            return ActivityBindBinding(root, root.findViewById<TextView>(R.id.tv_back_home)!!, root.findViewById<TextView>(R.id.tv_start_bind)!!)
        }
    }
}
