/*
 * Pairs a privacy document id with an integer consent status value.
 */
package com.talrivan.cgm.retrofit

data class PrivacyRequest(
    val id: String,
    val consentStatus: Int
)
