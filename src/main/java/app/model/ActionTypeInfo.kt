package app.model

/**
 * 用户设置表 (user_setting): unit and the low, high, lowest and disconnect alarms of one user.
 */
data class ActionTypeInfo(
    @JvmField var userId: String,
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

    /** The glucose unit (0 mmol/L, 1 mg/dL) under the name the real-time chart's limits read. */
    val unitType: Int get() = unit

    /**
     * The alarm levels (kept in mg/dL, as the alarms compare them: level / 18 against a reading in
     * mmol/L) in mmol/L, the unit [app.viewmodel.MainViewModel.convertValue] shows: the low level,
     * above which a high alarm must stay; the lowest and the high level, between which a low alarm
     * must stay.
     */
    val highMin: Float get() = mmol(low)
    val lowMin: Float get() = mmol(lowest)
    val lowMax: Float get() = mmol(high)

    /** An alarm level in mg/dL as mmol/L to one decimal (70.2 gives 3.9). */
    fun mmol(level: Float): Float = Math.round(level / 1.8f) / 10f
}
