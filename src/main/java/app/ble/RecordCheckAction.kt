/*
 * After a half-second pause, this reads the service's current device. It asks the shared BleHelper
 * for the record when the device address equals bluetooth's macAddr, and disconnects otherwise. It
 * does nothing when there is no current device.
 */
package app.ble

import app.common.bluetooth
import com.talrivan.blepro.BleHelper
import com.talrivan.cgm.service.BleService
import kotlinx.coroutines.delay

class RecordCheckAction(
    private val service: BleService
) {
    suspend fun checkConnection() {
        delay(500L)
        val entity = service.viewModel.currentDevice.value
        if (entity != null) {
            val macAddr = bluetooth?.macAddr
            if (entity.address == macAddr) {
                BleHelper.bleHelper.getRecord()
            } else {
                BleHelper.bleHelper.disconnect()
            }
        }
    }
}
