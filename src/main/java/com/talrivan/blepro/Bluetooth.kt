package com.talrivan.blepro

import android.bluetooth.BluetoothDevice
import android.os.Parcel
import android.os.Parcelable

/**
 * One advertising device found by the scan: its model (see getDeviceModel), the advertised name,
 * the device, its signal strength and the advertisement bytes 7..10 (random).
 */
class Bluetooth(val model: Int, name: String?, val device: BluetoothDevice, var rssi: Int) : Parcelable {
    val name: String = name ?: ""
    val macAddr: String = device.address
    var random: ByteArray = byteArrayOf()

    @Suppress("DEPRECATION")
    constructor(parcel: Parcel, flags: Int) : this(
        parcel.readInt(), parcel.readString(),
        parcel.readParcelable<BluetoothDevice>(BluetoothDevice::class.java.classLoader)!!, parcel.readInt()
    ) {
        random = parcel.createByteArray() ?: byteArrayOf()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(model)
        dest.writeString(name)
        dest.writeParcelable(device, flags)
        dest.writeInt(rssi)
        dest.writeByteArray(random)
    }

    override fun describeContents(): Int = 0

    companion object {
        /** Model of the CGM sensor, which advertises as "CGM_" and the last four SN characters. */
        const val MODEL_CGM = 23

        @JvmField
        val CREATOR: Parcelable.Creator<*> = BluetoothCreator()

        /** The model a device name stands for; 0 for a device this app does not support. */
        @JvmStatic
        fun getDeviceModel(name: String?): Int = if (name != null && name.startsWith("CGM_")) MODEL_CGM else 0
    }
}
