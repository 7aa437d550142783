package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Binding of the permissions screen, built by PermissionActivity from the views it looks up:
 * the tappable rows and the texts that show each permission's state.
 */
class PermissionBinding(
    val root: LinearLayout,
    val backLayout: View,
    val backgroundLocationText: TextView,
    val bluetoothLayout: View,
    val bluetoothText: TextView,
    val cameraLayout: View,
    val cameraText: TextView,
    val backMonitorText: TextView,
    val floatingWindowText: TextView,
    val nearbyDevicesText: TextView,
    val locationLayout: View,
    val locationText: TextView,
    val recordAudioText: TextView,
    val notificationLayout: View,
    val notificationText: TextView,
    val storageLayout: View,
    val storageText: TextView
)
