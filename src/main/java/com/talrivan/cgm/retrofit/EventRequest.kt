/*
 * Carries one alarm's type, time, value, threshold, device id and glucose index.
 */
package com.talrivan.cgm.retrofit

data class EventRequest(
    val alarmType: Int,
    val alarmTime: Long,
    val alarmValue: Float,
    val alarmThreshold: Float,
    val deviceId: String,
    val glucoseIndex: Int,
)
