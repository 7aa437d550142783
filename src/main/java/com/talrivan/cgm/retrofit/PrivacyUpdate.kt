/*
 * Describes a privacy version, its content URL and whether consent is required.
 */
package com.talrivan.cgm.retrofit

data class PrivacyUpdate(
    val versionId: String,
    val versionName: String,
    val type: Int,
    val contentUrl: String,
    val consentRequired: Boolean
)
