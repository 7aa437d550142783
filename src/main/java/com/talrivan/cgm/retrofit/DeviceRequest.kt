/*
 * Immutable record of eight fields, each matching a Device field by name and type.
 */
package com.talrivan.cgm.retrofit

data class DeviceRequest(
    val name: String,
    val macAddress: String,
    val sensorSn: String,
    val sensorVer: String,
    val transmitterSn: String,
    val transmitterVer: String,
    val sensitivity: Float,
    val intercept: Float
)
