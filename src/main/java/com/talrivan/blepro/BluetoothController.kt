package com.talrivan.blepro

/** The devices found by the current scan, by address. */
object BluetoothController {
    private val devices = LinkedHashMap<String, Bluetooth>()

    @JvmStatic
    @Synchronized
    fun clear() = devices.clear()

    /** Adds [bluetooth]; true if its address was not known yet. */
    @JvmStatic
    @Synchronized
    fun addDevice(bluetooth: Bluetooth): Boolean = devices.put(bluetooth.macAddr, bluetooth) == null

    @JvmStatic
    @Synchronized
    fun getDeviceName(address: String): String? = devices[address]?.name
}
