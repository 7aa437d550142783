/*
 * Holds a list of event rows with a total count, a status code and a message.
 */
package com.talrivan.cgm.retrofit

data class EventData(
    val total: Int,
    val rows: List<EventResponse>,
    val code: Int,
    val message: String
)
