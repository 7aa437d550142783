/*
 * Wraps an activity_device_info view and resolves the sensor and transmitter detail texts at
 * construction, so the device screen fills them directly.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.talrivan.cgm.R

/** Binding of activity_device_info (sensor information, DeviceActivity). */
class DeviceInfoBinding(val root: View) {
    /**
     * Each lookup runs in the constructor; an id missing from the layout throws
     * NullPointerException through !!.
     */
    val layout: LinearLayout = root.findViewById<LinearLayout>(R.id.layout)!!
    val nameText: TextView = root.findViewById<TextView>(R.id.nameText)!!
    val activateTimeText: TextView = root.findViewById<TextView>(R.id.activateTimeText)!!
    val expiryText: TextView = root.findViewById<TextView>(R.id.expiryText)!!
    val sensorSnText: TextView = root.findViewById<TextView>(R.id.sensorSnText)!!
    val sensorVersionText: TextView = root.findViewById<TextView>(R.id.sensorVersionText)!!
    val cgmSnText: TextView = root.findViewById<TextView>(R.id.cgmSnText)!!
    val cgmVersionText: TextView = root.findViewById<TextView>(R.id.cgmVersionText)!!
    val sensitivityText: TextView = root.findViewById<TextView>(R.id.sensitivityText)!!
    val interceptText: TextView = root.findViewById<TextView>(R.id.interceptText)!!

    companion object {
        /**
         * Looks up views in an existing hierarchy without inflating anything.
         */
        fun bind(view: View): DeviceInfoBinding = DeviceInfoBinding(view)

        /**
         * Delegates with no container and no attach, for an activity that then passes root to
         * setContentView.
         */
        fun inflate(inflater: LayoutInflater): DeviceInfoBinding = inflate(inflater, null, false)

        /**
         * When attachToParent is true, root is the container rather than the inflated layout, and
         * the lookups still find views inside it.
         */
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): DeviceInfoBinding =
            DeviceInfoBinding(inflater.inflate(R.layout.activity_device_info, container, attachToParent))
    }
}
