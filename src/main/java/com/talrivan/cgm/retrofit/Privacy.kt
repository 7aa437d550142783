/*
 * Holds a privacy document version's id, type, name, content URL and date.
 */
package com.talrivan.cgm.retrofit

data class Privacy(
    val id: String,
    val type: Int,
    val versionName: String,
    val contentUrl: String,
    val effectiveDate: String
)
