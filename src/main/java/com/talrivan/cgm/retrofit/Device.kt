/*
 * Immutable record of seventeen fields: an id, the eight DeviceRequest fields with matching names
 * and types, then status, time and latest-value fields.
 */
package com.talrivan.cgm.retrofit

data class Device(
    val id: String,
    val name: String,
    val macAddress: String,
    val sensorSn: String,
    val sensorVer: String,
    val transmitterSn: String,
    val transmitterVer: String,
    val sensitivity: Float,
    val intercept: Float,
    val status: Int,
    val activeTime: Long,
    val lastTime: Long,
    val abnormalTime: Long,
    val latestIndex: Int,
    val latestTime: Long,
    val latestValue: Float,
    val trendStatus: Int
)
