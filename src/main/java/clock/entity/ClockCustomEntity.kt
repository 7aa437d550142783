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
    val keys: String,
    val userId: String,
    val name: String,
    val type: Int,
    val timestamp: Long,
    val time: String,
)
