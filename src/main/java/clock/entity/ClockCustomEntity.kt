package clock.entity

/**
 * 时钟配置表
 *
 * keys             配置键
 * userId           用户Key
 * name             时钟名称
 * type             时钟作用
 * timestamp        维护该配置的时间戳
 * time             维护该配置的时间
 *
 */
data class ClockCustomEntity(
    @JvmField val keys: String,
    @JvmField val userId: String,
    @JvmField val name: String,
    @JvmField val type: Int,
    @JvmField val timestamp: Long,
    @JvmField val time: String,
)
