/*
 * Holds an action type plus start and end times, all required and read-only.
 */
package com.talrivan.cgm.retrofit

data class GetClockIn(
    val actionType: Int,
    val startTime: Long,
    val endTime: Long,
)
