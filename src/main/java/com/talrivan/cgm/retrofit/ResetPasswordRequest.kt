/*
 * Carries the phone number, SMS code and password twice for a reset.
 */
package com.talrivan.cgm.retrofit

data class ResetPasswordRequest(
    val telephone: String,
    val smsCode: String,
    val password: String,
    val confirmPwd: String
)
