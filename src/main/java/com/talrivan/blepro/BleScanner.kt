/*
 * Owns the adapter and LE scanner and drives discovery through coroutines on the main thread.
 * Construction and reInit both fetch the adapter, clear BluetoothController's device list and
 * publish 2M PHY support to BleHelper. Starting discovery always stops first: the restart job is
 * cancelled, a false discovery event is posted and a ScanToggle with state false is launched, then
 * a new DiscoveryRestart job starts.
 */
package com.talrivan.blepro

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context

import ble.scan.DiscoveryRestart
import ble.scan.ScanToggle

import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.utils.TalrivanBleLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BleScanner(val context: Context) {

    companion object {
        fun startDiscover(scanner: BleScanner) {
            TalrivanBleLog.w("BleScanner", "==startDiscover==")
            stopDiscover(scanner)
            scanner.startScanJob()
        }

        fun stopDiscover(scanner: BleScanner) {
            TalrivanBleLog.w("BleScanner", "==stopDiscover==")
            scanner.stopScanJob()
            LiveEventBus.get<Boolean>("com.talrivan.ble.device.discovery").post(false)
            scanner.scanDevice(false, 0)
        }
    }

    lateinit var adapter: BluetoothAdapter
    /**
     * Nullable because getBluetoothLeScanner returns null while Bluetooth is off.
     */
    var leScanner: BluetoothLeScanner? = null
    /**
     * Given this scanner so it can read context for the permission check.
     */
    val scanCallback: BleScanCallback = BleScanCallback(this)

    init {
        TalrivanBleLog.w("BleScanner", "==init==")
        BluetoothController.clear()
        val bt = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        adapter = bt.adapter
        leScanner = adapter.bluetoothLeScanner
        BleHelper.bleHelper.support2MPhy = adapter.isLe2MPhySupported
    }

    /**
     * Repeats the constructor's steps, so a freshly fetched adapter and LE scanner replace the
     * held ones and the device list starts empty.
     */
    fun reInit() {
        TalrivanBleLog.w("BleScanner", "==reInitBle==")
        BluetoothController.clear()
        val bt = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        adapter = bt.adapter
        leScanner = adapter.bluetoothLeScanner
        BleHelper.bleHelper.support2MPhy = adapter.isLe2MPhySupported
    }

    /**
     * Only the DiscoveryRestart coroutine is tracked. scanDevice launches are not tracked, so
     * stopDiscover cannot cancel them.
     */
    var scanJob: Job? = null

    private fun startScanJob() {
        scanJob = CoroutineScope(Dispatchers.Main).launch { DiscoveryRestart(this@BleScanner).restart() }
    }

    private fun stopScanJob() {
        scanJob?.cancel()
    }

    fun scanDevice(state: Boolean, count: Int) {
        TalrivanBleLog.w("BleScanner", "==scanDevice==$state")
        CoroutineScope(Dispatchers.Main).launch { ScanToggle(state, this@BleScanner, count).toggle() }
    }

}
