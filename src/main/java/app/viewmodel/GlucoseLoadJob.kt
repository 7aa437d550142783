/*
 * Reads a device's stored readings by name and address, then recomputes glucose value, trend and
 * status flags in place for entries from a cut-off index onward, raising an alert event when a
 * recomputed value crosses the action thresholds. It then launches a database insert of that
 * recomputed tail, publishes the events and the full list to the view model, requests a glucose
 * range ending at the next hour, refilters readings around the selected date, and hands the list
 * to a DispatchRunnable thread. If no current device is set, it returns after recording the count.
 */
package app.viewmodel

import app.state.AppState
import androidx.lifecycle.viewModelScope
import app.analysis.task.DispatchRunnable
import app.event.data.EventEntity
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.blepro.utils.getNextHourTimestamp
import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import com.talrivan.utilpro.AlgorithmUtil
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Date

class GlucoseLoadJob(private val address: String, private val name: String, private val viewModel: MainViewModel) {

    suspend fun load() {
        TalrivanBleLog.e("getDeviceDataByAddress 1 : "+address+", "+name)
        val glucoseList = viewModel.repository.daos.queryByPair(name, address) as List<app.device.data.DeviceDataEntity>
        TalrivanBleLog.e("getDeviceDataByAddress 2 : "+name+", "+glucoseList.size+", "+glucoseList.joinToString(","))
        AppState.recordCount = glucoseList.size

        // 计算数据
        val device = viewModel.currentDevice.value ?: return
        TalrivanBleLog.e("calcGlu 1 "+glucoseList.size)

        val events = ArrayList<EventEntity>()
        // The cut-off defaults to the list size, so nothing is recomputed and an empty sublist is
        // inserted unless a later entry has data -1f.
        var taskIndex = glucoseList.size
        var flag = false
        val currentList = FloatArray(glucoseList.size)
        val temperatureList = FloatArray(glucoseList.size)
        for (i in glucoseList.indices) {
            currentList[i] = glucoseList[i].current
            temperatureList[i] = glucoseList[i].temp
            // Only the first match past position 12 counts, and its seqNo - 1 is used as a list
            // position; for example, seqNo 21 gives cut-off 20.
            if (i > 12 && glucoseList[i].data == -1f && !flag) {
                taskIndex = glucoseList[i].seqNo - 1
                flag = true
            }
        }

        // All readings go to calcGlu, so its result arrays are indexed by list position, matching
        // the index used below.
        val glucose = AlgorithmUtil.calcGlu(device.sensitivity, device.intercept, currentList, temperatureList)
        TalrivanBleLog.e("calcGlu 2 glu : "+glucose.res.size+", "+glucose)
        TalrivanBleLog.e("calcGlu 2 lastIndex : "+taskIndex)
        glucoseList.mapIndexed { index, it ->
            if (index < taskIndex) return@mapIndexed Unit
            // For example, current 12, intercept 2 and sensitivity 5 give data 2.0.
            it.data = (it.current - device.intercept) / device.sensitivity
            it.trend = glucose.trendRes[index]
            it.currentStatus = glucose.currentRes[index]
            it.tempStatus = glucose.temperatureRes[index]

            val actionType = viewModel.actionTypeInfo.value
            if (actionType != null) {
                val currentUserInfo = viewModel.userInfo.value
                // Thresholds are divided by 18 before comparing, so high 180 becomes 10.0; type 1
                // marks high, 2 low, 3 below lowest.
                if (it.data > actionType.high / 18f) {
                    events.add(EventEntity(
                        currentUserInfo?.userId+" "+device.address+" "+it.seqNo, currentUserInfo?.userId!!, it.seqNo, it.timestamp,
                        StringUtil.stringFromDate(Date(it.timestamp), "yyyy-MM-dd HH:mm:ss"),
                        it.syncTimestamp,
                        StringUtil.stringFromDate(Date(it.syncTimestamp), "yyyy-MM-dd HH:mm:ss"),
                        device.address, device.name, 1, it.data, actionType.high / 18f, device.deviceId, false))
                } else if (it.data < actionType.low / 18f) {
                    // Lowest is checked only inside the low branch; with low 72 (4.0) and lowest
                    // 54 (3.0), data 2.5 gives type 3 and 3.5 gives type 2.
                    if (it.data < actionType.lowest / 18f) {
                        events.add(EventEntity(
                            currentUserInfo?.userId+" "+device.address+" "+it.seqNo, currentUserInfo?.userId!!, it.seqNo, it.timestamp,
                            StringUtil.stringFromDate(Date(it.timestamp), "yyyy-MM-dd HH:mm:ss"),
                            it.syncTimestamp,
                            StringUtil.stringFromDate(Date(it.syncTimestamp), "yyyy-MM-dd HH:mm:ss"),
                            device.address, device.name, 3, it.data, actionType.lowest / 18f, device.deviceId, false))
                    } else {
                        events.add(EventEntity(
                            currentUserInfo?.userId+" "+device.address+" "+it.seqNo, currentUserInfo?.userId!!, it.seqNo, it.timestamp,
                            StringUtil.stringFromDate(Date(it.timestamp), "yyyy-MM-dd HH:mm:ss"),
                            it.syncTimestamp,
                            StringUtil.stringFromDate(Date(it.syncTimestamp), "yyyy-MM-dd HH:mm:ss"),
                            device.address, device.name, 2, it.data, actionType.low / 18f, device.deviceId, false))
                    }
                }
            }
        }

        // 插入数据库
        viewModel.viewModelScope.launch {
            // The insert runs in its own coroutine, so the steps below do not wait for it; subList
            // covers only the recomputed entries.
            insertAllDataSuspend(
                viewModel,
                glucoseList.subList(taskIndex, glucoseList.size)
            )
        }

        viewModel.setEvents(events.toList())

        // This must come before ReadingsWindowFilter, which reads deviceList.
        viewModel.deviceList.value = glucoseList

        AppState.currentTime = System.currentTimeMillis()
        val totidTime = getNextHourTimestamp(AppState.currentTime, 1)
        // The window runs from rangeHours before the next-hour mark up to it, in milliseconds; for
        // example, 24 hours is 86,400,000 ms.
        val totsdTime = getNextHourTimestamp(AppState.currentTime, 1) - AppState.rangeHours * 60 * 60 * 1000
        viewModel.loadGlucoseRange(device.address, totsdTime, totidTime)

        // Refiltering happens only when a date is selected, anchored at that day's zero timestamp.
        viewModel.selectedDateLiveData.value?.let {
            val timestamp = getZeroTimestampByCalendar(it)
            viewModel.viewModelScope.launch { ReadingsWindowFilter(viewModel, timestamp).filter() }
        }

        Thread(DispatchRunnable(glucoseList, viewModel, 1)).start()
    }
}
