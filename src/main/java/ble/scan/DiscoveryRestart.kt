/*
 * Restarts device discovery: clears the controller, posts true on the discovery event channel,
 * waits one second, then scans again.
 */
package ble.scan

import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.BleScanner
import com.talrivan.blepro.BluetoothController
import kotlinx.coroutines.delay

class DiscoveryRestart(
    private val scanner: BleScanner
) {
    suspend fun restart() {
        BluetoothController.clear()

        LiveEventBus.get<Boolean>("com.talrivan.ble.device.discovery").post(true)

        // Suspends the coroutine for one second rather than blocking the thread.
        delay(1000L)

        // Start scanning again with scan mode 2
        scanner.scanDevice(true, 2)
    }
}
