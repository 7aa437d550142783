/*
 * Generic response envelope whose isSuccess treats only code 1 as success, so the default code 0
 * counts as failure.
 */
package com.talrivan.cgm.retrofit.response

class BaseResponse<T> {
    var code: Int = 0
    var message: String = ""
    var data: T? = null
}

fun BaseResponse<*>.isSuccess(): Boolean {
    return code == 1
}
