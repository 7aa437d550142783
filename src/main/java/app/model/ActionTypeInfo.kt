package app.model

/**
 * 用户设置表 (user_setting): unit and the low, high, lowest and disconnect alarms of one user.
 */
data class ActionTypeInfo(
    @JvmField val userId: String,
    @JvmField val lastTimestamp: Long,
    @JvmField val lastTime: String,
    @JvmField var unit: Int,
    @JvmField var lowSwitch: Boolean,
    @JvmField var low: Float,
    @JvmField var lowTarget: Float,
    @JvmField var lowRemind: Int,
    @JvmField var lowSound: String,
    @JvmField var lowInterval: Int,
    @JvmField var highSwitch: Boolean,
    @JvmField var high: Float,
    @JvmField var highTarget: Float,
    @JvmField var highRemind: Int,
    @JvmField var highSound: String,
    @JvmField var highInterval: Int,
    @JvmField var lowestSwitch: Boolean,
    @JvmField var lowest: Float,
    @JvmField var lowestRemind: Int,
    @JvmField var lowestSound: String,
    @JvmField var lowestInterval: Int,
    @JvmField var disconnectSwitch: Boolean,
    @JvmField var disconnect: Int,
    @JvmField var disconnectRemind: Int,
    @JvmField var disconnectSound: String,
    @JvmField var disconnectInterval: Int,
) {
    /** The glucose unit (0 mmol/L, 1 mg/dL) under the name the diary list reads. */
    val viewMode: Int get() = unit

    /** The glucose unit (0 mmol/L, 1 mg/dL) under the name the finger-prick editor reads. */
    val type: Int get() = unit
}
