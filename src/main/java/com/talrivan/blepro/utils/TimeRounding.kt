@file:JvmName("TimeRounding")
package com.talrivan.blepro.utils

/** Receiver form of [roundToNearestHour] ("08:30".roundToNearestHour()). */
@JvmName("roundToNearestHourOf")
fun String.roundToNearestHour(): String = roundToNearestHour(this)
