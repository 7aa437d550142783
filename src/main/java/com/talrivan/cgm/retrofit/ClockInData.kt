package com.talrivan.cgm.retrofit

/**
 * id defaults to null, and the var fields can be edited in place after construction.
 */
class ClockInData(
    val id: String? = null,
    var actionTime: Long,
    val type: Int,
    var actionData: ActionData,
    var images: List<String> = ArrayList(),
    var remark: String = ""
)
