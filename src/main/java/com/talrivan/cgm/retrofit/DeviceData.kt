/*
 * Pairs an id string with an ordered list of Data records.
 */
package com.talrivan.cgm.retrofit

data class DeviceData(
    val id: String,
    val dataList: List<Data>
)
