package app.binding

import android.view.View

/** Binding of activity_scan (BLE list); ScanBleActivity sets the views it found. */
class ScanBleBinding {
    var backLayout: View? = null
    var currentDeviceText: View? = null
    var bindedDeviceLayout: View? = null
    var deviceRecycler: View? = null
    var scanLayout: View? = null
    var refreshLayout: View? = null
    val recyclerView: View? get() = deviceRecycler
}
