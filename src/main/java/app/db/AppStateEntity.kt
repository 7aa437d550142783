package app.db

/**
 * app进入前/后台事件表
 *
 * timestamp    事件发生的时间戳
 * time      事件发生的格式化时间
 *
 * address   设备地址
 * name      设备名称
 * state     进入前/后台事件类型
 *
 */
data class AppStateEntity(
    @JvmField val timestamp: Long,
    @JvmField val time: String,
    @JvmField val address: String,
    @JvmField val name: String?,
    @JvmField val state: Int,
)
