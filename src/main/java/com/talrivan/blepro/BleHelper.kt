/*
 * Keeps one process-wide entry point for scanning, connecting and sending commands to a device
 * over BLE. initHelper must run first: until both the scanner and CgmBleInterface exist, every
 * call that uses them does nothing, and most log an error. BleScanCallback reads reScan, reByName,
 * reconnectName and reconnectAddress on each scan result and empties the target once a matching
 * device is posted. Commands go to the single CgmBleInterface, so only one device is addressed at
 * a time.
 */
package com.talrivan.blepro

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.talrivan.blepro.utils.TalrivanBleLog
import ble.scan.CgmBleInterface

class BleHelper private constructor() {
    companion object {
        const val TAG = "BleHelper"

        /**
         * JvmName keeps the Java getter as bleHelper(), and the lazy delegate builds the instance
         * on first access.
         */
        @get:JvmName("bleHelper")
        val bleHelper: BleHelper by lazy { BleHelper() }

        /** The same singleton, for the callers that ask for it by its getter name. */
        fun getBleHelper(): BleHelper = bleHelper
    }

    private lateinit var context: Context

    /**
     * Written by BleScanner from the adapter, both at construction and on reInit.
     */
    var support2MPhy = false

    /**
     * Reconnect target. BleScanCallback compares results against reconnectName when reByName is
     * true, and otherwise against reconnectAddress.
     */
    var reconnectName = ""
    var reconnectAddress = ""
    /**
     * True while a scan looks for the reconnect target. False makes results post as found instead.
     */
    var reScan = false
    var reByName = false

    private lateinit var bleScanner: BleScanner
    private lateinit var cgmBleInterface: CgmBleInterface
    var autoReconnect = false
    /** Advertised name of the device of the last connect, as the scan saw it. */
    var connectedName: String? = null

    private fun isInit(): Boolean {
        return this::bleScanner.isInitialized && this::cgmBleInterface.isInitialized
    }

    fun initHelper(context: Context) {
        this.context = context
        // The context is replaced on every call, but the scanner and interface are created only
        // once, so a second call keeps the existing scan state and connection.
        if (this::bleScanner.isInitialized && this::cgmBleInterface.isInitialized) {
            return
        }
        cgmBleInterface = CgmBleInterface()
        // This constructor clears BluetoothController's devices and writes support2MPhy back into
        // this same instance.
        bleScanner = BleScanner(context)
    }

    fun reInitBle() {
        if (!isInit()) {
            TalrivanBleLog.e(TAG, "reInitBle ! isInit ")
            return
        }
        bleScanner.reInit()
    }

    fun startScan() {
        if (!isInit()) {
            TalrivanBleLog.e(TAG, "startScan ! isInit ")
            return
        }
        // Clearing reScan makes results post as newly found devices; the old target values stay
        // but are not compared.
        reScan = false
        BleScanner.startDiscover(bleScanner)
    }

    fun stopScan() {
        if (!isInit()) {
            TalrivanBleLog.e(TAG, "stopScan ! isInit ")
            return
        }
        BleScanner.stopDiscover(bleScanner)
    }

    fun reconnectByName(name: String) {
        if (!isInit()) {
            TalrivanBleLog.e(TAG, "reconnectByName ! isInit ")
            return
        }
        // This switches the callback to name matching. The address is emptied, but with reByName
        // true it is not compared anyway.
        reScan = true
        reByName = true
        reconnectName = name
        reconnectAddress = ""
        BleScanner.startDiscover(bleScanner)
    }

    fun reconnectByAddress(address: String) {
        if (!isInit()) {
            TalrivanBleLog.e(TAG, "reconnectByAddress ! isInit ")
            return
        }
        reScan = true
        // reconnectName keeps its old value; with reByName false, only the address is compared.
        reByName = false
        reconnectAddress = address
        BleScanner.startDiscover(bleScanner)
    }

    @JvmOverloads
    fun connect(device: BluetoothDevice, autoReconnect: Boolean = true) {
        if (!isInit()) {
            TalrivanBleLog.e(TAG, "connect ! isInit ")
            return
        }
        this.autoReconnect = autoReconnect
        // The name comes from BluetoothController's record for this address, so disconnectByName
        // can match it later.
        connectedName = BluetoothController.getDeviceName(device.address)
        cgmBleInterface.connect(context, device)
    }

    /** The connection to [address], if that device is the one connected. */
    fun getConnectDevice(address: String): CgmBleInterface? =
        if (isInit() && cgmBleInterface.address == address) cgmBleInterface else null

    /** Forgets the bond with [address]: no reconnect target (by name or address) is kept and the link stops reconnecting by itself. */
    fun clearBondInfo(address: String) {
        // Targets are cleared only when the address is the stored one or none is stored; a
        // different stored target survives. autoReconnect is turned off either way.
        if (reconnectAddress == address || reconnectAddress.isEmpty()) {
            reconnectAddress = ""
            reconnectName = ""
            reScan = false
        }
        autoReconnect = false
    }

    fun disconnectByName(name: String) {
        val address = if (isInit()) cgmBleInterface.address else null
        // Acts only when the interface has an address and the name recorded at connect equals
        // name; otherwise nothing happens.
        if (address != null && connectedName == name) cgmBleInterface.disconnect()
    }

    fun disconnectByAddress(address: String) {
        getConnectDevice(address)?.disconnect()
    }

    fun disconnect() {
        if (!isInit()) {
            TalrivanBleLog.e(TAG, "disconnect ! isInit ")
            return
        }
        cgmBleInterface.disconnect()
    }

    fun encrypt(slaveToken: ByteArray) {
        if (!isInit()) {
            TalrivanBleLog.e(TAG, "encrypt ! isInit ")
            return
        }
        cgmBleInterface.encrypt(slaveToken)
    }

    fun activate(sequenceNumber: Long) {
        if (!isInit()) {
            TalrivanBleLog.e(TAG, "activate ! isInit ")
            return
        }
        cgmBleInterface.activate(sequenceNumber)
    }

    fun getDeviceInfo() {
        if (!isInit()) {
            TalrivanBleLog.e(TAG, "getDeviceInfo ! isInit ")
            return
        }
        cgmBleInterface.getDeviceInfo()
    }

    fun getTime() {
        if (!isInit()) {
            TalrivanBleLog.e(TAG, "getTime ! isInit ")
            return
        }
        cgmBleInterface.getTime()
    }

    fun setTime() {
        if (!isInit()) {
            TalrivanBleLog.e(TAG, "setTime ! isInit ")
            return
        }
        cgmBleInterface.setTime()
    }

    fun getStatus() {
        if (!isInit()) {
            TalrivanBleLog.e(TAG, "getStatus ! isInit ")
            return
        }
        cgmBleInterface.getStatus()
    }

    fun getRecord() {
        if (!isInit()) {
            TalrivanBleLog.e(TAG, "getRecord ! isInit ")
            return
        }
        cgmBleInterface.getRecord()
    }

    fun getRecordList(pageSize: Int, pageNum: Int) {
        if (!isInit()) {
            TalrivanBleLog.e(TAG, "getRecordList ! isInit ")
            return
        }
        cgmBleInterface.getRecordList(pageSize, pageNum)
    }

    fun reset() {
        if (!isInit()) {
            TalrivanBleLog.e(TAG, "reset ! isInit ")
            return
        }
        cgmBleInterface.reset()
    }

}
