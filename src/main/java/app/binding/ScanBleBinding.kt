package app.binding

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Binding of activity_scan (BLE list); ScanBleActivity sets the views it found. */
class ScanBleBinding {
    var backLayout: View? = null
    var currentDeviceText: View? = null
    var bindedDeviceLayout: View? = null
    var deviceRecycler: RecyclerView? = null
    var scanLayout: View? = null
    var refreshLayout: View? = null
    val recyclerView: RecyclerView get() = deviceRecycler!!
}
