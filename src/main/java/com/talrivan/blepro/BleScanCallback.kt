/*
 * Turns each BLE scan result into a Bluetooth entry and announces it on LiveEventBus. A name is
 * resolved first: the advertised name from the scan record, else the system device name, else one
 * BluetoothController already holds. That name drives the model check, and unsupported models are
 * dropped. Only entries that BluetoothController.addDevice accepts are posted. While BleHelper
 * rescans for a reconnect target, only the matching device goes to the chosen channel; otherwise
 * every accepted entry goes to the found channel.
 */
package com.talrivan.blepro

import android.Manifest
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils

import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.StringUtil

import androidx.core.content.ContextCompat

class BleScanCallback(val scanner: BleScanner) : ScanCallback() {
    /**
     * Batch results are ignored; only per-result callbacks are handled.
     */
    override fun onBatchScanResults(results: MutableList<ScanResult>) {
    }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        super.onScanResult(callbackType, result)
        val device = result.device
        // On Android 12 and later, reading device.name needs BLUETOOTH_CONNECT, so without that
        // permission the name starts empty.
        var name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    scanner.context, Manifest.permission.BLUETOOTH_CONNECT,
                ) == PackageManager.PERMISSION_GRANTED
            ) result.device.name else ""
        } else {
            result.device.name
        }
        val address = result.device.address
        val scanRecord = result.scanRecord
        if (scanRecord != null) {
            // The scan record's name replaces the device name even when it is null or empty, and
            // the lookup below covers that case.
            name = scanRecord.deviceName
            if (!TextUtils.isEmpty(name)) {
                name = StringUtil.trimStr(name)
            }
        }

        if (name.isNullOrEmpty()) {
            name = BluetoothController.getDeviceName(address)
        }
        val type = Bluetooth.getDeviceModel(name)
        // 0: not a supported device model
        if (type == 0) {
            return
        }
        TalrivanBleLog.d("BleScanner", "$name : $address")

        // The entry is built from the resolved name, not necessarily the system device name.
        var bl = Bluetooth(type, name, device, result.rssi)
        if (result.scanRecord != null && result.scanRecord!!.bytes != null) {
            val bytes = result.scanRecord!!.bytes
            bytes?.let {
                // Keeps the four raw record bytes at offsets 7 to 10 on the entry.
                bl.random = it.copyOfRange(7, 11)
            }
        }
        // A false result from addDevice means nothing is posted for this result.
        if (BluetoothController.addDevice(bl)) {
            TalrivanBleLog.d("BleScanner", "BleHelper.BleHelper.reScan : ${BleHelper.bleHelper.reScan}")
            TalrivanBleLog.d("BleScanner", "BleHelper.BleHelper.reByName : ${BleHelper.bleHelper.reByName}")
            TalrivanBleLog.d(
                "BleScanner", "BleHelper.BleHelper.reconnectAddress : ${
                    BleHelper.bleHelper.reconnectAddress
                }"
            )
            // On a match the target is emptied but reScan stays true, so later results are not
            // posted as found until startScan resets it.
            if (BleHelper.bleHelper.reScan) {
                if (BleHelper.bleHelper.reByName) {
                    if (bl.name == BleHelper.bleHelper.reconnectName) {
                        BleHelper.bleHelper.reconnectName = ""
                        BleHelper.bleHelper.reconnectAddress = ""
                        LiveEventBus.get<Bluetooth>("com.talrivan.ble.device.choosen").post(bl)
                    }
                } else {
                    if (bl.macAddr == BleHelper.bleHelper.reconnectAddress) {
                        BleHelper.bleHelper.reconnectName = ""
                        BleHelper.bleHelper.reconnectAddress = ""
                        LiveEventBus.get<Bluetooth>("com.talrivan.ble.device.choosen").post(bl)
                    }
                }
            } else {
                LiveEventBus.get<Bluetooth>("com.talrivan.ble.device.found").post(bl)
            }
        }
    }

    /**
     * Failures are only logged, for three codes; other codes are silent and the scan is not
     * retried.
     */
    override fun onScanFailed(errorCode: Int) {
        if (errorCode == SCAN_FAILED_ALREADY_STARTED) {
            TalrivanBleLog.d("BleScanner", "already start")
        }
        if (errorCode == SCAN_FAILED_FEATURE_UNSUPPORTED) {
            TalrivanBleLog.d("BleScanner", "scan settings not supported")
        }
        if (errorCode == 6) {
            TalrivanBleLog.d("BleScanner", "too frequently")
        }
    }
}
