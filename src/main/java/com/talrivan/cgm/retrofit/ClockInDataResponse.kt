/*
 * Record whose item data stays an untyped Gson JsonObject; only images can be reassigned.
 */
package com.talrivan.cgm.retrofit

import com.google.gson.JsonObject

class ClockInDataResponse(
    val id: String,
    val actionTime: Long,
    val type: Int,
    val actionData: JsonObject,
    var images: List<String>,
    val remark: String
)
