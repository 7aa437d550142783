/*
 * Pairs a code string with a telephone string, both read-only.
 */
package com.talrivan.cgm.retrofit

data class VerifyCode(
    val code: String,
    val telephone: String,
)
