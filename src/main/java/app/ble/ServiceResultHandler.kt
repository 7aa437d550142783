/*
 * Turns results delivered to a BleService into follow-up work, with the branch chosen by the kind
 * fixed at construction. Kind 0 takes a device record, restarts or stops the warm-up countdown,
 * advances its statusState and uploads it. Kinds 1 and 2 use their argument only as a signal: kind
 * 1 fetches the last event, and kind 2 reconciles the local event list with the realtime alarm.
 * Kind 3 converts unsaved event responses, kind 4 compares stored readings with the device's
 * latestIndex, and any other kind repackages unsaved Data into a RecordList. Converted lists go to
 * a DispatchRunnable on a new thread, and uploads are launched in the view model's scope, while
 * the shared AppState flags steer most decisions.
 */
package app.ble

import androidx.lifecycle.viewModelScope
import app.analysis.task.DispatchRunnable
import app.bean.DeviceEntity
import app.device.data.DeviceDataEntity
import app.event.data.EventEntity
import app.state.AppState
import app.viewmodel.DataListLoader
import app.viewmodel.loadEvents
import app.viewmodel.LastEventCoroutine
import app.viewmodel.UploadDataAction
import app.viewmodel.UploadEventsCoroutine
import com.google.gson.JsonObject
import com.talrivan.blepro.data.CgmData
import com.talrivan.blepro.data.RecordList
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.cgm.retrofit.Data
import com.talrivan.cgm.retrofit.DeviceData
import com.talrivan.cgm.retrofit.EventResponse
import com.talrivan.cgm.service.BleService
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Handles results for [BleService]; [kind] selects which result is handled.
 */
class ServiceResultHandler(
    private val service: BleService,
    private val kind: Int
) : Function1<Any?, Unit> {

    /**
     * The argument is cast to the type the kind expects, so a non-matching object throws
     * ClassCastException. The list casts check only that o is a List, so a wrong element type
     * fails later, when an item is read. Only kind 0 reacts to null, by posting status 0; every
     * other kind ignores it.
     */
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                val entity = o as DeviceEntity?
                if (entity != null) {
                    // Countdown and status handling run only for a non-zero statusState, but the
                    // idle check further down runs for every non-null device.
                    if (entity.statusState != 0) {
                        // 15 minutes minus the time elapsed since activation
                        service.lastActiveTime = 900000L - (System.currentTimeMillis() - entity.activateTimestamp)
                        // The old timer is cancelled first so it does not keep running beside the
                        // one that may be started below.
                        val timer = service.countDownTimer
                        if (timer != null) {
                            timer.cancel()
                        }
                        // This holds the remaining time, not the elapsed time. For example,
                        // activation 5 minutes ago gives 900000 − 300000 = 600000, which is inside
                        // (0, 900000), so a 600000 ms timer is started. Activation 20 minutes ago
                        // gives −300000 and falls to the else branch. A future activateTimestamp
                        // gives more than 900000 and also falls there.
                        val elapsed = service.lastActiveTime
                        if (elapsed < 900000L && elapsed > 0L) {
                            val state = AppState.connectState
                            // The timer starts only while connectState is active or waiting, but
                            // isCountingDown is cleared in either case.
                            if (state == AppState.stateActive ||
                                state == AppState.stateWaiting) {
                                service.countDownTimer = ActionTimer(service, elapsed, 0).start()
                            }
                            AppState.isCountingDown = false
                        } else {
                            // The remaining time is out of range, so the posted countdown becomes
                            // 0, isCountingDown is set, and statusState may advance.
                            service.viewModel.warmupCountdown.postValue(0L)
                            AppState.isCountingDown = true
                            val statusState = entity.statusState
                            // statusState 1 always moves on. It becomes 3, with the expired status
                            // posted, once lastTimestamp has passed; otherwise it becomes 2.
                            // Either way the new state is uploaded.
                            if (statusState == 1) {
                                if (entity.lastTimestamp < System.currentTimeMillis()) {
                                    service.viewModel.updateStatus(AppState.expiredStatus)
                                    entity.statusState = 3
                                } else {
                                    entity.statusState = 2
                                }
                                // The uploaded JSON carries the device id, the new status and both
                                // timestamps under the keys id, status, activeTime and lastTime.
                                val obj = JsonObject()
                                obj.addProperty("id", entity.deviceId)
                                obj.addProperty("status", entity.statusState)
                                obj.addProperty("activeTime", entity.activateTimestamp)
                                obj.addProperty("lastTime", entity.lastTimestamp)
                                service.viewModel.uploadStatus(entity, obj)
                            } else if (statusState == 2) {
                                if (entity.lastTimestamp < System.currentTimeMillis()) {
                                    service.viewModel.updateStatus(AppState.expiredStatus)
                                    entity.statusState = 3
                                    val obj = JsonObject()
                                    obj.addProperty("id", entity.deviceId)
                                    obj.addProperty("status", entity.statusState)
                                    obj.addProperty("activeTime", entity.activateTimestamp)
                                    obj.addProperty("lastTime", entity.lastTimestamp)
                                    service.viewModel.uploadStatus(entity, obj)
                                }
                            } else if (AppState.connectState != 3) {
                                service.viewModel.updateStatus(AppState.expiredStatus)
                            }
                        }
                    }
                    // This runs for every non-null device, whatever its statusState.
                    val finalState = AppState.connectState
                    if (finalState == 0) {
                        service.viewModel.updateStatus(AppState.idleStatus)
                    }
                } else {
                    service.viewModel.updateStatus(0)
                }
            }
            1 -> {
                // The list contents are never read. A non-null list starts LastEventCoroutine, but
                // only with a current device, no event load in progress and a connection that is
                // not stopped.
                val list = o as List<*>?
                if (list != null) {
                    val e = service.viewModel.currentDevice.value
                    if (e != null &&
                        !AppState.isLoadingEvents &&
                        AppState.connectState != AppState.stateStopped) {
                        LastEventCoroutine(service.viewModel, e.deviceId).execute()
                    }
                }
            }
            2 -> {
                // The response content is not read; its arrival triggers reconciliation of the
                // view model's eventList against rtData's alarmTime.
                val response = o as EventResponse?
                if (response != null) {
                    val list = service.viewModel.eventList.value
                    if (list != null) {
                        TalrivanBleLog.e("eventList " + list.size)
                        if (list.isEmpty()) {
                            // An empty local list is reloaded from timestamp 0.
                            loadEvents(service.viewModel, 0L)
                        } else {
                            val alarmEvent = service.viewModel.rtData.value
                            if (alarmEvent != null) {
                                var result: List<EventEntity> = list
                                TalrivanBleLog.e(
                                    "==e.alarmTime=" + alarmEvent.alarmTime +
                                    "=list.last().timestamp=" + list.last().timestamp +
                                    "==list[0].timestamp=" + list.get(0).timestamp + "===="
                                )
                                // The code treats list[0] as the newest event and the last element
                                // as the oldest. Take timestamps [1000, 800, 500]. Alarm 700 keeps
                                // and uploads 1000 and 800. Alarm 1200 reloads events after 1000.
                                // Alarm 400 uploads the whole list, unless the connection is
                                // stopped.
                                if (alarmEvent.alarmTime >= list.last().timestamp ||
                                    AppState.connectState == AppState.stateStopped) {
                                    // The alarm falls inside the local range (the oldest included). Only the
                                    // events from the alarm time up to the newest one are kept and
                                    // uploaded.
                                    if (alarmEvent.alarmTime >= list.last().timestamp &&
                                        alarmEvent.alarmTime < list.get(0).timestamp &&
                                        AppState.connectState != AppState.stateStopped) {
                                        // result points at the same list that the loop fills, so
                                        // the logged size reflects the filtered items.
                                        val filtered = java.util.ArrayList<EventEntity>()
                                        val n = list.size
                                        var i = 0
                                        result = filtered
                                        while (i < n) {
                                            val item = list.get(i)
                                            // The inclusive bounds keep both the event at the
                                            // alarm time and the newest event.
                                            if (alarmEvent.alarmTime <= item.timestamp &&
                                                item.timestamp <= list.get(0).timestamp) {
                                                filtered.add(item)
                                            }
                                            i++
                                        }
                                        if (!filtered.isEmpty()) {
                                            val dev = service.viewModel.currentDevice.value
                                            if (dev != null) {
                                                // The coroutine object itself is passed as the
                                                // launch block and receives the scope when it runs.
                                                service.viewModel.viewModelScope.launch(
                                                    block = UploadEventsCoroutine(service.viewModel, dev.deviceId, filtered)
                                                )
                                            }
                                        }
                                    } else if (alarmEvent.alarmTime > list.get(0).timestamp) {
                                        // The alarm is newer than anything stored, so events after
                                        // the newest local timestamp are loaded and nothing is
                                        // uploaded now.
                                        loadEvents(service.viewModel, list.get(0).timestamp)
                                        result = emptyList()
                                    } else {
                                        // This is reached when the connection is stopped and the
                                        // alarm is not newer than list[0]; nothing is uploaded.
                                        result = emptyList()
                                    }
                                } else {
                                    if (!list.isEmpty()) {
                                        val dev = service.viewModel.currentDevice.value
                                        if (dev != null) {
                                            service.viewModel.viewModelScope.launch(
                                                block = UploadEventsCoroutine(service.viewModel, dev.deviceId, list)
                                            )
                                        }
                                    }
                                    // result only feeds the log line below; the upload above uses
                                    // list directly.
                                    result = list
                                }
                                TalrivanBleLog.e("eventList filter " + result.size)
                            }
                        }
                    }
                    // The loading flag is cleared for any non-null response, even when eventList
                    // or rtData is null or nothing was uploaded.
                    AppState.isLoadingEvents = false
                }
            }
            3 -> {
                val unSaveEventList = o as List<EventResponse>?
                if (unSaveEventList != null && !unSaveEventList.isEmpty()) {
                    // Each response becomes an EventEntity created with false as its last
                    // argument, and all of them share the single creation time read below.
                    TalrivanBleLog.e("unSaveEventList : " + unSaveEventList.size)
                    val eventList = java.util.ArrayList<EventEntity>()
                    val currentTimeMillis = System.currentTimeMillis()
                    val n = unSaveEventList.size
                    var i = 0
                    while (i < n) {
                        // For alarmType 4 the id is "userId address alarmTime"; every other type
                        // uses glucoseIndex as the last part, so two such events with equal
                        // indexes get the same id.
                        if (unSaveEventList.get(i).alarmType == 4) {
                            // userId and the device address are forced with !!, so a missing user
                            // or current device throws NullPointerException and aborts the whole
                            // conversion.
                            val e = EventEntity(
                                "${service.viewModel.userInfo.value?.userId} ${service.viewModel.currentDevice.value?.address} ${unSaveEventList.get(i).alarmTime}",
                                service.viewModel.userInfo.value?.userId!!,
                                unSaveEventList.get(i).glucoseIndex,
                                unSaveEventList.get(i).alarmTime,
                                StringUtil.stringFromDate(Date(unSaveEventList.get(i).alarmTime), "yyyy-MM-dd HH:mm:ss"),
                                currentTimeMillis,
                                StringUtil.stringFromDate(Date(currentTimeMillis), "yyyy-MM-dd HH:mm:ss"),
                                service.viewModel.currentDevice.value?.address!!,
                                service.viewModel.currentDevice.value?.name,
                                unSaveEventList.get(i).alarmType,
                                unSaveEventList.get(i).alarmValue,
                                unSaveEventList.get(i).alarmThreshold,
                                service.viewModel.currentDevice.value?.deviceId.toString(),
                                false
                            )
                            eventList.add(e)
                        } else {
                            val e = EventEntity(
                                "${service.viewModel.userInfo.value?.userId} ${service.viewModel.currentDevice.value?.address} ${unSaveEventList.get(i).glucoseIndex}",
                                service.viewModel.userInfo.value?.userId!!,
                                unSaveEventList.get(i).glucoseIndex,
                                unSaveEventList.get(i).alarmTime,
                                StringUtil.stringFromDate(Date(unSaveEventList.get(i).alarmTime), "yyyy-MM-dd HH:mm:ss"),
                                currentTimeMillis,
                                StringUtil.stringFromDate(Date(currentTimeMillis), "yyyy-MM-dd HH:mm:ss"),
                                service.viewModel.currentDevice.value?.address!!,
                                service.viewModel.currentDevice.value?.name,
                                unSaveEventList.get(i).alarmType,
                                unSaveEventList.get(i).alarmValue,
                                unSaveEventList.get(i).alarmThreshold,
                                service.viewModel.currentDevice.value?.deviceId.toString(),
                                false
                            )
                            eventList.add(e)
                        }
                        i++
                    }
                    // The conversion runs on the calling thread; only the hand-off to
                    // DispatchRunnable runs on a new thread.
                    val thread = Thread(
                        DispatchRunnable(service, eventList, 4)
                    )
                    thread.start()
                }
            }
            4 -> {
                // The stored readings are compared by count with the device's latestIndex; equal
                // counts do nothing.
                val deviceDataList = o as List<DeviceDataEntity>?
                if (deviceDataList != null) {
                    val deviceEntity = service.viewModel.currentDevice.value
                    if (deviceEntity != null) {
                        TalrivanBleLog.e("deviceResult deviceDataList " + deviceDataList.size + ", " + deviceEntity.latestIndex)
                        if (deviceDataList.size < deviceEntity.latestIndex) {
                            // Too few readings are stored. With latestIndex 100 and 60 stored, the
                            // last seqNo of 59 makes the loader fetch from 59 to 100. With none
                            // stored, it fetches from 0.
                            if (deviceDataList.isEmpty()) {
                                DataListLoader(service.viewModel, deviceEntity.deviceId, 0, deviceEntity.latestIndex).load()
                            } else {
                                val lastSeqNo = (deviceDataList.get(deviceDataList.size - 1) as DeviceDataEntity).seqNo
                                DataListLoader(service.viewModel, deviceEntity.deviceId, lastSeqNo, deviceEntity.latestIndex).load()
                            }
                            TalrivanBleLog.e("deviceResult deviceDataList list.size < r.latestIndex")
                        } else if (deviceDataList.size > deviceEntity.latestIndex) {
                            val state = AppState.connectState
                            if (state != AppState.stateStopped) {
                                val tempList = deviceDataList.subList(deviceEntity.latestIndex, deviceDataList.size)
                                val dataList = java.util.ArrayList<Data>()
                                val n = tempList.size
                                var i = 0
                                while (i < n) {
                                    val item = tempList.get(i)
                                    // Each Data gets its own System.currentTimeMillis() value,
                                    // read as that item is converted.
                                    dataList.add(
                                        Data(
                                            item.timestamp,
                                            item.seqNo,
                                            item.data,
                                            System.currentTimeMillis(),
                                            item.current,
                                            item.temp,
                                            item.trend,
                                            item.currentStatus,
                                            item.tempStatus
                                        )
                                    )
                                    i++
                                }
                                val data = DeviceData(deviceEntity.deviceId, dataList)
                                // UploadDataAction's suspend body is called directly inside the
                                // launched coroutine, with null as its third argument.
                                service.viewModel.viewModelScope.launch(
                                    block = { UploadDataAction(data, service.viewModel, null).invokeSuspend(Unit) }
                                )
                                TalrivanBleLog.e("deviceResult deviceDataList list.size > r.latestIndex")
                            }
                        }
                    }
                }
            }
            else -> {
                // Every kind outside 0 to 4 lands here. Data fields map onto CgmData with index to
                // seqNo, current to currentWe and value to data.
                val unSaveDataList = o as List<Data>?
                if (unSaveDataList != null && !unSaveDataList.isEmpty()) {
                    TalrivanBleLog.e("unSaveDataList : " + unSaveDataList.size)
                    val recordList = RecordList()
                    val n = unSaveDataList.size
                    var i = 0
                    while (i < n) {
                        val cgmData = CgmData()
                        cgmData.seqNo = unSaveDataList.get(i).index
                        cgmData.currentWe = unSaveDataList.get(i).current
                        cgmData.temp = unSaveDataList.get(i).temp
                        cgmData.data = unSaveDataList.get(i).value
                        cgmData.trend = unSaveDataList.get(i).trend
                        cgmData.currentStatus = unSaveDataList.get(i).currentStatus
                        cgmData.tempStatus = unSaveDataList.get(i).tempStatus
                        recordList.list.add(cgmData)
                        i++
                    }
                    // size is set only after the loop so that it matches the filled list.
                    recordList.size = recordList.list.size
                    // The RecordList is wrapped in a Ref.ObjectRef, which is the form
                    // DispatchRunnable receives for this kind.
                    val thread = Thread(
                        DispatchRunnable(service, Ref.ObjectRef<RecordList>().apply { element = recordList }, 5)
                    )
                    thread.start()
                }
            }
        }
    }
}
