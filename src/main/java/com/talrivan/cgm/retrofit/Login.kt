/*
 * Holds a login result: access token, expire_in value and registration flag.
 */
package com.talrivan.cgm.retrofit

data class Login (
    val access_token:String,
    val expire_in:Int,
    val is_register: Boolean
        )
