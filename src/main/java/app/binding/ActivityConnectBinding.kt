/*
 * Inflates activity_connect and exposes its three entry points to connecting, so the connect
 * screen can set a click handler on each.
 */
package app.binding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.talrivan.cgm.R

/** Binding of activity_connect: the three ways to connect (BLE list, code, typed SN). */
class ActivityConnectBinding(
    val root: LinearLayout,
    val primaryText: TextView,
    val optionLayout: LinearLayout,
    val secondaryText: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityConnectBinding {
            val root = inflater.inflate(R.layout.activity_connect, null, false) as LinearLayout
            // Ids map in constructor order: tv_connect_ble, layout_connect_code, tv_connect_sn;
            // any missing one throws NullPointerException through !!.
            return ActivityConnectBinding(
                root,
                root.findViewById<TextView>(R.id.tv_connect_ble)!!,
                root.findViewById<LinearLayout>(R.id.layout_connect_code)!!,
                root.findViewById<TextView>(R.id.tv_connect_sn)!!
            )
        }
    }
}
