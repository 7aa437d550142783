/*
 * Carries username and password credentials with user, grant and device types.
 */
package com.talrivan.cgm.retrofit

data class LoginPasswordRequest (
    val userType: String,
    val grantType: String,      // 授权类型
    val deviceType: String,
    val username: String,
    val password: String,
        )
