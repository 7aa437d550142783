package com.talrivan.cgm.retrofit

/**
 * The user's glucose unit and alarm settings as app/user/setting sends and takes them.
 */
data class Setting(
    var id: String?,
    var unit: Int,
    var lowSwitch: Boolean,
    var low: Float,
    var lowTarget: Float,
    var lowRemind: Int,
    var lowSound: String?,
    var lowInterval: Int,
    var highSwitch: Boolean,
    var high: Float,
    var highTarget: Float,
    var highRemind: Int,
    var highSound: String?,
    var highInterval: Int,
    var lowestSwitch: Boolean,
    var lowest: Float,
    var lowestRemind: Int,
    var lowestSound: String?,
    var lowestInterval: Int,
    var disconnectSwitch: Boolean,
    var disconnect: Int,
    var disconnectRemind: Int,
    var disconnectSound: String?,
    var disconnectInterval: Int
)
