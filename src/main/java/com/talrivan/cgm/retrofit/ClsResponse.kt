/*
 * Value holding a secret id, secret key, token and expiry time.
 */
package com.talrivan.cgm.retrofit

data class ClsResponse(
    val secretId: String,
    val secretKey: String,
    val token: String,
    val expiredTime: Long
)
