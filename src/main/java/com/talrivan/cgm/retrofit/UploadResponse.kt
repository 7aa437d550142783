/*
 * Holds an upload reply: an integer index plus sensor and transmitter version strings.
 */
package com.talrivan.cgm.retrofit

data class UploadResponse(
    val index: Int,
    val sensorVer: String,
    val transmitterVer: String,
)
