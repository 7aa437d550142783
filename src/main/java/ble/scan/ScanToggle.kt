/*
 * Starts or stops a BLE scan on the scanner's LE scanner, depending on the flag set at
 * construction. Both branches need the adapter to be enabled and, from API level S on, a granted
 * BLUETOOTH_SCAN permission; otherwise they only log a warning. Start and stop pass the same
 * scanner callback, so a stop ends the scan that start began.
 */
package ble.scan

import android.Manifest
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.talrivan.blepro.BleScanner
import com.talrivan.blepro.utils.TalrivanBleLog

class ScanToggle(
    private val enable: Boolean,
    private val scanner: BleScanner,
    private val scanMode: Int
) {

    fun toggle() {
        if (enable) {
            if (scanner.adapter.isEnabled) {
                // CALLBACK_TYPE_ALL_MATCHES reports every advertisement seen, not just the first
                // match or the loss of a device.
                val scanSettings = ScanSettings.Builder()
                    .setScanMode(scanMode)
                    .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                    .build()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val permission = ContextCompat.checkSelfPermission(
                        scanner.context,
                        Manifest.permission.BLUETOOTH_SCAN
                    )

                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        // A null filter list scans for all devices, and the safe call skips the
                        // scan when leScanner is null.
                        scanner.leScanner?.startScan(null, scanSettings, scanner.scanCallback)
                    } else {
                        TalrivanBleLog.w("BleScanner", "enable : $enable  BLUETOOTH_SCAN permission check false")
                    }
                } else {
                    // Below S, no runtime BLUETOOTH_SCAN check is needed.
                    scanner.leScanner?.startScan(null, scanSettings, scanner.scanCallback)
                }
            } else {
                TalrivanBleLog.w("BleScanner", "enable : $enable  bluetoothAdapter.disabled")
            }
        } else {
            if (scanner.adapter.isEnabled) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val permission = ContextCompat.checkSelfPermission(
                        scanner.context,
                        Manifest.permission.BLUETOOTH_SCAN
                    )

                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        // Passes the same callback instance that startScan used, because the
                        // platform identifies the scan by its callback.
                        scanner.leScanner?.stopScan(scanner.scanCallback)
                    } else {
                        TalrivanBleLog.w("BleScanner", "enable : $enable  BLUETOOTH_SCAN permission check false")
                    }
                } else {
                    scanner.leScanner?.stopScan(scanner.scanCallback)
                }
            } else {
                TalrivanBleLog.w("BleScanner", "enable : $enable  bluetoothAdapter.disabled")
            }
        }
    }
}
