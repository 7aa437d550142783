/*
 * Immutable record of nine values with data-class equality, hashing and copy.
 */
package com.talrivan.cgm.retrofit

data class Data(
    val time: Long,
    val index: Int,
    val value: Float,
    val syncTime: Long,
    val current: Float,
    val temp: Float,
    val trend: Int,
    val currentStatus: Int,
    val tempStatus: Int
)
