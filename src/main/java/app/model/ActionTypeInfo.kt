package app.model

/**
 * 用户设置表 (user_setting): unit and the low, high, lowest and disconnect alarms of one user.
 */
data class ActionTypeInfo(
    @JvmField val userId: String,
    @JvmField var lastTimestamp: Long,
    @JvmField var lastTime: String,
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

    /** The whole setting, as MainActivityObserver hands it to AppState. */
    val setting: ActionTypeInfo get() = this

    /** The picked glucose unit, as the unit pickers index it. */
    val unitIndex: Int get() = unit

    /** Bounds in mmol/L that a new alarm threshold must keep: a high alarm stays above the low one, a low alarm between the lowest and the high one. */
    val highMin: Float get() = low / 18f
    val lowMin: Float get() = lowest / 18f
    val lowMax: Float get() = high / 18f
}
