/*
 * Bundles a telephone with user type and type strings, all read-only.
 */
package com.talrivan.cgm.retrofit

data class VerifyCodeRequest(
    val telephone: String,
    val userType: String,
    val type: String,
)
