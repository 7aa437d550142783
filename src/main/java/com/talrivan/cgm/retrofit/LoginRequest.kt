/*
 * Carries telephone and SMS-code login fields with user, grant and device types.
 */
package com.talrivan.cgm.retrofit

data class LoginRequest (
    val userType: String,
    val grantType: String,      // 授权类型
    val deviceType: String,
    val telephone: String,     // 手机号
    val smsCode: String,   // 短信验证码
        )
