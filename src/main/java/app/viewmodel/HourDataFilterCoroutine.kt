/*
 * Rebuilds the view model's hourly chart data from its cached readings for one time range and for
 * the same range a day earlier, then logs the result sizes.
 */
package app.viewmodel

import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.StringUtil
import java.util.Date

class HourDataFilterCoroutine(
    private val startTime: Long,
    private val endTime: Long,
    private val viewModel: MainViewModel,
) {
    fun execute() {
        TalrivanBleLog.e("startTime : " + StringUtil.stringFromDate(Date(startTime), "yyyy-MM-dd HH:mm:ss"))
        TalrivanBleLog.e("endTime : " + StringUtil.stringFromDate(Date(endTime), "yyyy-MM-dd HH:mm:ss"))

        val vm = viewModel
        // The list gets two entries: data of the range, then data of the same range one day earlier
        vm._deviceHourDataList.value = emptyList()
        vm._deviceHourDataList.value = vm._deviceHourDataList.value?.plusElement(
            vm.deviceList.value.orEmpty().filter {
                it.timestamp in startTime..endTime && it.timestamp > vm.currentDevice.value?.activateTimestamp!! + 13 * 60 * 1000
            }
        )?.plusElement(
            vm.deviceList.value.orEmpty().filter {
                // 24 * 60 * 60 * 1000 is 86400000 ms, so a 10:00–11:00 range also selects
                // 10:00–11:00 of the day before.
                it.timestamp in startTime - 24 * 60 * 60 * 1000..endTime - 24 * 60 * 60 * 1000 && it.timestamp > vm.currentDevice.value?.activateTimestamp!! + 13 * 60 * 1000
            }
        )

        TalrivanBleLog.e("_deviceHourDataList.value : ${vm._deviceHourDataList.value?.size}")
        vm._deviceHourDataList.value?.forEach {
            TalrivanBleLog.e("_deviceHourDataList.value data : ${it.size}")
        }
    }
}
