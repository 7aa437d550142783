package app.device.ui

import app.bean.DeviceEntity
import com.talrivan.cgm.ui.device.DeviceFragment
import comparators.FilterFactory

/**
 * DeviceFragment 的 LiveData<DeviceEntity?> / LiveData<List<*>> consumer.
 *
 * kind 区分:
 *   0  = device info UI update — 把 DeviceEntity 字段填到 binding 控件
 *   其他 = records list refresh — sortedWith(FilterFactory(2)).toList() 后写入 fragment.records
 */
class DeviceInfoConsumer(private val fragment: DeviceFragment, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(data: Any?): Unit {
        when (kind) {
            0 -> {
                /* Left out (README): an older device screen's views (nameView, activateTimeView, expiryView,
                   snSensorView, …) that FragmentDeviceBinding does not hold; DeviceFragment.showDeviceInfo
                   fills the tab's own views.
                // A null entity leaves every field unchanged.
                val deviceEntity = data as DeviceEntity?
                deviceEntity?.let {
                    // Binding must be non-null whenever a non-null device arrives.
                    val binding = fragment.binding!!
                    binding.nameView.text = "${it.name} ${it.address}"
                    binding.activateTimeView.text = "${it.activateTime}"

                    val lastTimestamp = it.lastTimestamp
                    binding.expiryView.text = when {
                        // A zero timestamp shows empty text instead of "expired".
                        lastTimestamp == 0L -> ""
                        lastTimestamp > System.currentTimeMillis() -> {
                            // Whole days left, truncated. For example, 36 hours remaining shows "1
                            // 天".
                            val days = (lastTimestamp - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)
                            "$days 天"
                        }
                        else -> "已过期"
                    }
                    // 设备信息
                    binding.snSensorView.text = "${it.snSensor}"
                    binding.verSensorView.text = "${it.verSensor}"
                    binding.snCgmView.text = "${it.snCgm}"
                    binding.verCgmView.text = "${it.verCgm}"

                    // 标定信息
                    binding.sensitivityView.text = "${it.sensitivity}"
                    binding.interceptView.text = "${it.intercept}"
                }
                */
            }
            else -> {
                (data as List<Any>?)?.let { listData ->
                    fragment.records = listData.sortedWith(FilterFactory(2)).toList()
                }
            }
        }
    }
}
