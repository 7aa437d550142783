/*
 * Keeps a local cache (daos) and remote requests through RemoteDataSource in step, and exposes the
 * results as MutableLiveData fields that screens observe. Loaders such as getUserInfo and
 * getUserSetting first copy the cached row into their LiveData so it shows at once, then start a
 * remote request whose handler is given this repository. Writes go to the cache; only updateDevice
 * also sends status to the server, and only when the save changed rows. Because setting .value
 * must happen on the main thread, the suspend functions that assign .value need to run on the main
 * dispatcher.
 */
package app.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.cgm.retrofit.ClockInData
import com.talrivan.cgm.retrofit.ExerciseActionData
import com.talrivan.cgm.retrofit.InsulinActionData
import com.talrivan.cgm.retrofit.MealActionData
import com.talrivan.cgm.retrofit.MedicationActionData
import com.talrivan.cgm.retrofit.RemoteDataSource
import app.binding.CacheRepository
import app.bean.DeviceEntity
import clock.entity.ClockCustomEntity
import app.model.ActionTypeInfo
import app.model.UserInfo
import app.device.data.DeviceDataEntity
import com.google.gson.JsonArray
import com.talrivan.cgm.retrofit.AnalysisResponse
import com.talrivan.cgm.retrofit.EventResponse
import com.talrivan.cgm.retrofit.Privacy
import app.db.AppStateEntity
import ble.state.BleStateEntity
import kotlinx.coroutines.delay
import java.util.Date

class AppRepository(context: Context) {

    /**
     * Every cache read and write in this class goes through this one CacheRepository.
     */
    val daos = CacheRepository(context)

    //--------------------------------LiveData------------------------------------------
    val userInfo = MutableLiveData<UserInfo?>(null)
    /**
     * Holds whatever queryByIdAndType returns; it is typed Any?, so observers must cast it.
     */
    val clockInResult = MutableLiveData<Any?>(null)
    @JvmField
    val isSyncing = MutableLiveData<Boolean>().apply { value = false }
    @JvmField
    val isUploading = MutableLiveData<Boolean>().apply { value = false }
    val lastSyncTime = MutableLiveData<Long?>(null)
    @JvmField
    val errorMessage = MutableLiveData<String?>(null)
    val deviceVersion = MutableLiveData<Any?>(null)
    val firmwareState = MutableLiveData<Any?>(null)
    val loadingState = MutableLiveData<Any?>(null)
    val userSetting = MutableLiveData<ActionTypeInfo?>(null)
    val deviceStatus = MutableLiveData<List<*>?>(null)
    val currentDevice = MutableLiveData<DeviceEntity?>(null)
    val deviceList = MutableLiveData<List<DeviceEntity>?>(null)
    val clockInList = MutableLiveData<List<ClockCustomEntity>?>(null)
    val actionList = MutableLiveData<List<*>?>(null)
    /** The people the user shares data with (share_people), shown by the share screen. */
    val actionResults = MutableLiveData<List<share.ActionResult>?>(null)
    val medicationList = MutableLiveData<List<*>?>(null)
    @JvmField
    val foodList = MutableLiveData<Boolean?>(null)
    val sportList = MutableLiveData<List<*>?>(null)
    val insulinList = MutableLiveData<List<*>?>(null)
    val glucoseList = MutableLiveData<List<DeviceDataEntity>?>(null)
    val syncStatus = MutableLiveData<Any?>(null)
    // Server answers stored by ResponseHandler2, by its action number.
    val privacyUpdates = MutableLiveData<List<*>?>(null)
    val dataItems = MutableLiveData<List<*>?>(null)
    val privacy = MutableLiveData<Privacy?>(null)
    val fetchedList = MutableLiveData<List<*>?>(null)
    val fetchedItem = MutableLiveData<Any?>(null)
    val fetchedExtra = MutableLiveData<Any?>(null)
    val versions = MutableLiveData<List<*>?>(null)
    val longValues = MutableLiveData<LongArray?>(null)
    val dataText = MutableLiveData<String?>(null)
    val dataList = MutableLiveData<List<*>?>(null)
    val image = MutableLiveData<String?>(null)
    val analysis = MutableLiveData<AnalysisResponse?>(null)
    val events = MutableLiveData<EventResponse?>(null)
    /** The item picked or added on the open food or medicine picker; cleared when the picker closes. */
    val currentDatabase = MutableLiveData<Any?>(null)

    //--------------------------------------------------------------------------
    suspend fun getBoundDevice(mac: String) {
        // Logged before and after the cache read, so the log shows whether the cached device
        // replaced the old value.
        TalrivanBleLog.e("getBoundDevice 1 : $mac, ${currentDevice.value}")
        val dao = daos.getBoundDevice(mac)
        currentDevice.value = dao
        TalrivanBleLog.e("getBoundDevice 2 : $mac, ${currentDevice.value}")
        // DeviceListHandler gets the mac and this repository; the request returns at once, and its
        // answer arrives later.
        RemoteDataSource.getDeviceList(mac, DeviceListHandler(mac, this))
        // give the remote device list request time to update the local data first
        delay(500)
        // This read only sees the remote result if that result was stored within the 500 ms wait;
        // a slower answer leaves deviceStatus with the older cached rows.
        deviceStatus.value = daos.queryAll(mac)
    }

    fun fetchClockIn(clockInId: Long) {
        // The number passed to ResponseHandler2 differs per request: 7 here, 1 for user info and
        // 17 for user setting.
        RemoteDataSource.getClockIn(clockInId, ResponseHandler2(this, 7))
    }

    suspend fun getClockInRecord(mac: String, clockInId: Int) {
        // The clock-in id is passed to queryByIdAndType as its string form, for example 12 becomes
        // "12".
        val dao = daos.queryByIdAndType(mac, clockInId.toString())
        clockInResult.value = dao
    }

    suspend fun getUserInfo(mac: String) {
        val dao = daos.getUserInfo(mac)
        userInfo.value = dao
        TalrivanBleLog.e("getUserInfo : $mac ${userInfo.value}")
        // The cached value is shown first, and the remote request is started after it.
        RemoteDataSource.getUserInfo(ResponseHandler2(this, 1))
    }

    suspend fun getUserSetting(mac: String) {
        val dao = daos.getUserSetting(mac)
        userSetting.value = dao
        TalrivanBleLog.e("getUserSetting : ${userSetting.value}")
        RemoteDataSource.getUserSetting(ResponseHandler2(this, 17))
    }

    suspend fun saveActionLog(action: ClockCustomEntity) {
        daos.saveItem(action)
    }

    suspend fun saveClockIn(
        mac: String,
        clockInData: ClockInData
    ) {
        // One timestamp and its formatted string are shared by every entry saved from this
        // clock-in, so all foods of one meal get the same time.
        val timestamp = System.currentTimeMillis()
        val stringDate = StringUtil.stringFromDate(Date(timestamp), "yyyy-MM-dd HH:mm:ss")

        // Type 1 is read as a meal, 2 as exercise, 3 as medication and 4 as insulin; any other
        // type saves nothing. If actionData is not the class its type expects, the cast throws
        // ClassCastException.
        when (clockInData.type) {
            1 -> {
                val mealData = clockInData.actionData as MealActionData
                mealData.foods.forEach { food ->
                    val nTitleId = "$mac ${clockInData.type} ${food.foodName}"
                    val storedInfo =
                        ClockCustomEntity(
                            nTitleId,
                            mac,
                            food.foodName,
                            clockInData.type,
                            timestamp,
                            stringDate
                        )
                    saveActionLog(storedInfo)
                }
            }

            2 -> {
                val sportData = clockInData.actionData as ExerciseActionData
                // Exercise saves exactly one entry, named by its sportType.
                val nTitleId = "$mac ${clockInData.type} ${sportData.sportType}"
                val storedInfo =
                    ClockCustomEntity(
                        nTitleId,
                        mac,
                        sportData.sportType,
                        clockInData.type,
                        timestamp,
                        stringDate
                    )
                saveActionLog(storedInfo)
            }

            3 -> {
                val medicationData = clockInData.actionData as MedicationActionData
                medicationData.items.forEach { med ->
                    val nTitleId = "$mac ${clockInData.type} ${med.name}"
                    val storedInfo =
                        ClockCustomEntity(
                            nTitleId,
                            mac,
                            med.name,
                            clockInData.type,
                            timestamp,
                            stringDate
                        )
                    saveActionLog(storedInfo)
                }
            }

            4 -> {
                val insulinData = clockInData.actionData as InsulinActionData
                // Insulin saves exactly one entry, named by its name.
                val nTitleId = "$mac ${clockInData.type} ${insulinData.name}"
                val storedInfo =
                    ClockCustomEntity(
                        nTitleId,
                        mac,
                        insulinData.name,
                        clockInData.type,
                        timestamp,
                        stringDate
                    )
                saveActionLog(storedInfo)
            }

            else -> {}
        }
    }

    suspend fun updateDevice(
        stored: DeviceEntity,
        json: JsonObject,
    ) {
        TalrivanBleLog.e("RemoteDataSource updateDevice : $json, $stored")
        // saveItem returns a count here; zero means nothing changed, and then no LiveData update
        // and no remote call happen.
        val changed = daos.saveItem(stored)
        if (changed > 0) {
            // The comparison uses equals. postValue can be called from any thread, and the value
            // is applied on the main thread later.
            if (currentDevice.value != stored) {
                currentDevice.postValue(stored)
            }
            // The server's answer is ignored, because the callback is empty.
            RemoteDataSource.setDeviceStatus(
                json,
                { }
            )
        }
    }

    suspend fun updateLocalDevice(
        stored: DeviceEntity
    ) {
        // Cache only: unlike updateDevice, this neither updates currentDevice nor contacts the
        // server.
        val changed = daos.saveItem(stored)
        if (changed > 0) {
            TalrivanBleLog.e("updateLocalDevice : $stored")
        }
    }

    suspend fun saveRecord(record: AppStateEntity) {
        daos.saveItem(record)
    }

    suspend fun removeRecord(record: BleStateEntity) {
        // The BleStateEntity is passed to saveItem.
        daos.saveItem(record)
    }

    suspend fun updateDeviceList(list: List<DeviceEntity>) {
        // The whole list is handed to saveItem in a single call.
        daos.saveItem(list)
    }

    fun pushCls(logs: JsonArray) {
        // The logs are sent with an empty callback, so the result is not used.
        RemoteDataSource.pushCls(logs) { }
    }

    /** The sensor at [mac] as stored for [userId], or null when it was never bound. */
    suspend fun hasDevice(userId: String, mac: String): DeviceEntity? = daos.hasDevice(userId, mac)

}
