/*
 * Decodes a device information payload into sensor and transmitter serial numbers, dotted version
 * strings, a device type and two scaled calibration values. The byte constructor fills a scratch
 * DeviceInfo, then copies every field onto itself.
 */
package com.talrivan.blepro.data

import com.talrivan.blepro.utils.byte2UInt
import com.talrivan.blepro.utils.toUInt
import com.talrivan.blepro.utils.StringUtil

class DeviceInfo {
    var snSensor = ""
    var verSensor = ""
    var snCgm = ""
    var verCgm = ""
    var sensitivity = 1f
    var deviceType = 0
    var intercept = 0f

    constructor()

    constructor(bytes: ByteArray) : this() {
        /**
        "SensorSerialNumber" string(12) 偏移 0 字节 长度 12 字节
        "SensorVersionInfo" uint8[4] 偏移 12 字节 长度 4 字节
        "TransmitterSerialNumber" string(12) 偏移 16 字节 长度 12 字节
        "TransmitterVersionInfo" uint8[4] 偏移 28 字节 长度 4 字节
        "DeviceType" uint8 偏移 36 字节 长度 1 字节
        "Sensitivity" uint8 偏移 37 字节 长度 1 字节
        "Intercept" uint8 偏移 38 字节 长度 1 字节
         */
        val offsetSerialNumber = 12
        // Each version block is 4 bytes, so the transmitter serial starts at 12 + 4 = 16 and its
        // version at 12 * 2 + 4 = 28.
        val offsetVersionInfo = 4
        val offset = 0
        val pkgData = DeviceInfo()
        // The input needs at least 39 bytes, or copyOfRange or indexing throws; String(...)
        // decodes with the platform default charset before trimStr.
        pkgData.snSensor = StringUtil.trimStr(String(bytes.copyOfRange(offset, offset + offsetSerialNumber)))
        pkgData.verSensor =
            "${bytes[offset + offsetSerialNumber].byte2UInt()}.${bytes[offset + offsetSerialNumber + 1].byte2UInt()}.${bytes[offset + offsetSerialNumber + 2].byte2UInt()}.${bytes[offset + offsetSerialNumber + 3].byte2UInt()}"

        pkgData.snCgm =
            StringUtil.trimStr(String(bytes.copyOfRange(offset + offsetSerialNumber + offsetVersionInfo, offset + offsetSerialNumber * 2 + offsetVersionInfo)))
        pkgData.verCgm =
            "${bytes[offset + offsetSerialNumber * 2 + offsetVersionInfo].byte2UInt()}.${bytes[offset + offsetSerialNumber * 2 + offsetVersionInfo + 1].byte2UInt()}.${bytes[offset + offsetSerialNumber * 2 + offsetVersionInfo + 2].byte2UInt()}.${bytes[offset + offsetSerialNumber * 2 + offsetVersionInfo + 3].byte2UInt()}"

        // These offsets are fixed rather than derived, so bytes 32 to 35 are never read;
        // sensitivity and intercept are in tenths, e.g. a byte of 25 gives 2.5.
        pkgData.deviceType = bytes.copyOfRange(offset + 36, offset + 37).toUInt()
        pkgData.sensitivity = bytes.copyOfRange(offset + 37, offset + 38).toUInt() / 10f
        pkgData.intercept = bytes.copyOfRange(offset + 38, offset + 39).toUInt() / 10f

        snSensor = pkgData.snSensor
        verSensor = pkgData.verSensor
        snCgm = pkgData.snCgm
        verCgm = pkgData.verCgm
        deviceType = pkgData.deviceType
        sensitivity = pkgData.sensitivity
        intercept = pkgData.intercept
    }

    override fun toString(): String {
        return """
            DeviceInfo : 
            snSensor : $snSensor
            verSensor : $verSensor
            snCgm : $snCgm
            verCgm : $verCgm
            deviceType : $deviceType
            sensitivity : $sensitivity
            intercept : $intercept
        """.trimIndent()
    }

}
