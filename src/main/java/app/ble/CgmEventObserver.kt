package app.ble

import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.analysis.task.DispatchRunnable
import app.common.bluetooth
import app.common.bluetoothState
import app.common.idleState
import app.device.data.DeviceDataEntity
import app.state.AppState
import app.viewmodel.AlarmSetting
import ble.state.BleStateEntity
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.BleHelper
import com.talrivan.blepro.Bluetooth
import com.talrivan.blepro.data.CgmData
import com.talrivan.blepro.data.DeviceInfo
import com.talrivan.blepro.data.RecordData
import com.talrivan.blepro.data.RecordList
import com.talrivan.blepro.event.InterfaceEvent
import com.talrivan.blepro.response.ResponseError
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.cgm.service.BleService
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * The service's sensor protocol, one bus key per kind: 0 server error message, 1 disconnected,
 * 2 activated, 3 key exchanged, 4 time set, 5 time read, 6 device info, 7 live reading, 8 record
 * summary, 9 record page, 10 protocol error, 11 device found by a scan, 12 link state.
 * Order on a link: connected (state 1) → key exchange → set time → get time → device info
 * (BleService.handleDeviceInfo, which checks the records) → record summary → pages until the
 * sensor's count is stored; a sensor not activated yet is activated first.
 */
class CgmEventObserver(private val service: BleService, private val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        val helper = BleHelper.bleHelper
        when (kind) {
            0 -> (value as? String)?.let { Toast.makeText(service, it, Toast.LENGTH_SHORT).show() }
            1 -> {
                // A link that was up has dropped (a failed connect leaves connectState 0): with the
                // disconnect reminder on, its alarm sounds after the saved minutes unless the link
                // is back by then (TaskRunnable 4 then repeats it every interval).
                val dropped = AppState.connectState != 0
                service.viewModel.actionTypeInfo.value?.takeIf { dropped && it.disconnectSwitch }?.let {
                    // The disconnect screen saves 0 mute, 1 sound, 2 vibrate; the alarm takes 0 vibrate,
                    // 1 ringtone (and -1, no mode, gives only its notification).
                    val mode = when (it.disconnectRemind) { 1 -> 1; 2 -> 0; else -> -1 }
                    service.viewModel.alarmSetting.value = AlarmSetting(mode, it.disconnectSound, it.disconnectInterval)
                    AppState.alarmLevel = DISCONNECT_ALARM
                    AppState.lastAlarmLevel = DISCONNECT_ALARM
                    service.handler.removeCallbacks(service.timeoutRunnable)
                    service.handler.postDelayed(service.timeoutRunnable, it.disconnect * 60_000L)
                }
                bluetoothState = idleState
                AppState.connectState = 0
                service.viewModel.connectedDevice.postValue(null)
                service.viewModel.currentDevice.value?.let {
                    val now = System.currentTimeMillis()
                    service.viewModel.insertBleState(BleStateEntity(now, time(now), it.address, it.name, 0))
                }
            }
            2 -> if ((value as InterfaceEvent<*>).data == true) {
                service.viewModel.currentDevice.value?.let {
                    val now = System.currentTimeMillis()
                    it.statusState = 1
                    it.activateTimestamp = now
                    it.activateTime = time(now)
                    it.lastTimestamp = now + SENSOR_LIFE_MS
                    it.lastTime = time(it.lastTimestamp)
                    service.viewModel.uploadStatus(it, JsonObject().apply {
                        addProperty("id", it.deviceId)
                        addProperty("status", it.statusState)
                        addProperty("activeTime", it.activateTimestamp)
                        addProperty("lastTime", it.lastTimestamp)
                    })
                    service.countDownTimer?.cancel()
                    service.countDownTimer = ActionTimer(service, WARMUP_MS, 0).start()
                    helper.getRecord()
                }
            }
            3 -> if ((value as InterfaceEvent<*>).data == true) helper.setTime() else helper.disconnect()
            4 -> helper.getTime()
            5 -> helper.getDeviceInfo()
            6 -> service.handleDeviceInfo((value as InterfaceEvent<*>).data as DeviceInfo)
            7 -> DispatchRunnable(service, (value as InterfaceEvent<*>).data as CgmData, 3).run()
            8 -> {
                val record = (value as InterfaceEvent<*>).data as RecordData
                val device = service.viewModel.currentDevice.value ?: return
                recordCount = record.count
                if (record.timestamp == 0L) {
                    // A new sensor: activate it; its readings start after the warm-up.
                    helper.activate(1)
                } else {
                    // Pages resume after the readings stored here (latestIndex is the server's count).
                    service.lifecycleScope.launch {
                        val rows = service.viewModel.repository.daos.queryByPair(device.userId, device.address)
                        stored = rows.maxOfOrNull { (it as DeviceDataEntity).seqNo } ?: 0
                        if (stored < record.count) helper.getRecordList(PAGE_SIZE, stored / PAGE_SIZE)
                        else LiveEventBus.get<Int>("com.talrivan.cgm.state").post(5)
                    }
                }
            }
            9 -> {
                val page = (value as InterfaceEvent<*>).data as RecordList
                val device = service.viewModel.currentDevice.value ?: return
                // Only the records after the stored ones are kept; a page may start before them.
                val fresh = RecordList().apply { list = page.list.filter { it.seqNo > stored }.toMutableList(); size = list.size }
                if (fresh.size > 0) {
                    DispatchRunnable(service, Ref.ObjectRef<RecordList>().apply { element = fresh }, 5).run()
                    stored = fresh.list.maxOf { it.seqNo }
                }
                if (fresh.size > 0 && stored < recordCount) {
                    helper.getRecordList(PAGE_SIZE, stored / PAGE_SIZE)
                } else {
                    LiveEventBus.get<Int>("com.talrivan.cgm.state").post(5)
                }
            }
            10 -> (value as ResponseError).let {
                // A frame that failed its checksum (254) or a command the sensor refused: reported,
                // nothing of it is stored.
                TalrivanBleLog.e("CgmEventObserver", "response error cmd ${it.cmd} type ${it.type}")
                LiveEventBus.get<Any>("com.talrivan.response.error").post("${it.cmd}: ${it.type}")
            }
            11 -> (value as Bluetooth).let { found ->
                val list = service.viewModel.scanResult.value ?: ArrayList()
                if (list.none { it.macAddr == found.macAddr }) {
                    list.add(found)
                    service.viewModel.scanResult.postValue(list)
                }
            }
            else -> when (value as Int?) {
                1 -> {
                    // The link is back: the disconnect alarm, waiting or repeating, stops.
                    AppState.alarmLevel = 0
                    service.handler.removeCallbacks(service.timeoutRunnable)
                    bluetoothState = 1
                    AppState.connectState = 1
                    bluetooth?.let { helper.encrypt(it.random) }
                }
                5 -> {
                    bluetoothState = 5
                    AppState.connectState = AppState.connectedState
                    service.viewModel.connectedDevice.postValue(service.viewModel.currentDevice.value)
                }
            }
        }
    }

    private fun time(ms: Long) = StringUtil.stringFromDate(Date(ms), "yyyy-MM-dd HH:mm:ss")

    companion object {
        const val PAGE_SIZE = 50
        /** AppState.alarmLevel of the disconnect alarm, after the glucose events' 1 high, 2 low, 3 urgent low. */
        const val DISCONNECT_ALARM = 4
        const val WARMUP_MS = 900000L
        const val SENSOR_LIFE_MS = 15L * 24 * 3600 * 1000
        /** Records the sensor holds, from its last record summary. */
        var recordCount = 0
        /** The highest record number stored here, where the record pages resume. */
        var stored = 0
    }
}
