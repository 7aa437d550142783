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

/** A new record of [type] at [actionTime] whose item data is [target]; no photos and no remark yet. */
fun ClockInData(id: String?, actionTime: Long, type: Int, target: ActionData) =
    ClockInData(id, actionTime, type, actionData = target)
