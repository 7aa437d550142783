package ble.state

/**
 * ble当前连接状态参数表
 *
 * timestamp    维护该状态的时间戳
 * time         维护该状态的时间
 *
 * address      设备地址
 * name         设备名称
 * state        ble当前连接状态参数
 *
 */
data class BleStateEntity(
    @JvmField val timestamp: Long,
    @JvmField val time: String,
    @JvmField val address: String,
    @JvmField val name: String?,
    @JvmField val state: Int,
)
