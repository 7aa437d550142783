/*
 * Has the same alarm fields as the request and adds a string id to each event.
 */
package com.talrivan.cgm.retrofit

data class EventResponse(
    val id: String,
    val alarmType: Int,
    val alarmTime: Long,
    val alarmValue: Float,
    val alarmThreshold: Float,
    val deviceId: String,
    val glucoseIndex: Int,
)
