/*
 * Reacts to values from the device fragment's LiveData, with kind fixed at construction choosing
 * how each value is read: as an Int status, as a Bluetooth event or as a Boolean flag. The last
 * two cases both end in fragment.showLoading.
 */
package app.device.ui

import androidx.lifecycle.Observer
import com.talrivan.blepro.Bluetooth
import com.talrivan.cgm.ui.device.DeviceFragment

// DeviceFragment 的 LiveData 观察者.
// kind 区分: 0=状态为 5 时取消计时并关闭加载框, 1=蓝牙事件时显示提示, 其他=值为 true 时显示提示.
class DeviceEventObserver(private val fragment: DeviceFragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            // A null status is ignored. Only status 5 cancels reconnectTimer, and the dismiss is
            // skipped when loadingDialog is null.
            0 -> {
                (value as Int?)?.let { storageStatus ->
                    if (storageStatus == 5) {
                        fragment.reconnectTimer.cancel()
                        fragment.loadingDialog?.dismiss()
                    }
                }
            }
            1 -> {
                // Every emission shows the loading text, null included; a value that is not a
                // Bluetooth fails this cast first.
                val bluetooth = value as Bluetooth?
                fragment.showLoading(fragment.getString(2131951883))
            }
            else -> {
                // The cast is to non-null Boolean, so a null emission throws instead of being
                // skipped; false shows nothing.
                if (value as Boolean) {
                    fragment.showLoading(fragment.getString(2131952184))
                }
            }
        }
    }
}
