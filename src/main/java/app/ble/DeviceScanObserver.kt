package app.ble

import androidx.lifecycle.Observer
import app.common.bluetooth
import app.state.AppState
import com.talrivan.blepro.BleHelper
import com.talrivan.blepro.Bluetooth

/**
 * The service's scan and connect requests. Kind 0 ("…device.scan"): true scans for the front connect
 * screen (the whole list, or the one sensor named by the scanned code or typed SN), false stops.
 * Kind 1 ("…device.choosen"): connects to the chosen sensor.
 */
class DeviceScanObserver(private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val helper = BleHelper.bleHelper
        when (kind) {
            0 -> if (value == true) {
                when (AppState.activeScreen) {
                    1 -> helper.startScan()
                    2 -> helper.reconnectByName(AppState.scanDeviceName)
                    3 -> helper.reconnectByName(AppState.snDeviceName)
                }
            } else {
                helper.stopScan()
            }
            else -> (value as? Bluetooth)?.let {
                helper.stopScan()
                bluetooth = it
                helper.connect(it.device)
            }
        }
    }
}
