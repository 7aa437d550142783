package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talrivan.cgm.R

/** Binding of activity_keep_alive: back, the system settings row, and the battery and background rows with icon and status. */
class KeepAliveBinding(
    val root: LinearLayout,
    val backButton: View,
    val mainSettingItem: View,
    val batteryOptimizationItem: View,
    val batteryOptimizationIcon: ImageView,
    val batteryOptimizationText: TextView,
    val backgroundRestrictedIcon: ImageView,
    val backgroundRestrictedText: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): KeepAliveBinding {
            val root = inflater.inflate(R.layout.activity_keep_alive, null, false) as LinearLayout
            return KeepAliveBinding(
                root, root.need(R.id.backButton), root.need(R.id.mainSettingItem),
                root.need(R.id.batteryOptimizationItem), root.need(R.id.batteryOptimizationIcon),
                root.need(R.id.batteryOptimizationText), root.need(R.id.backgroundRestrictedIcon),
                root.need(R.id.backgroundRestrictedText)
            )
        }
    }
}

/** The view with [id] under this root; a missing view fails here. */
private fun <T : View> View.need(id: Int): T = findViewById<T>(id)!!
