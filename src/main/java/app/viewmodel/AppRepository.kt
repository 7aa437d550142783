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
import app.model.UserInfoDao
import kotlinx.coroutines.delay
import java.util.Date

/**
 * Shared state for screens: getters publish the cached row first, then ask the remote source to
 * refresh it.
 */
class AppRepository(context: Context) {

    val daos = CacheRepository(context)

    //--------------------------------LiveData------------------------------------------
    val userInfo = MutableLiveData<UserInfoDao?>(null)
    val clockInResult = MutableLiveData<Any?>(null)
    /**
     * Starts as false rather than null so observers always get a definite flag.
     */
    val isSyncing = MutableLiveData<Boolean>().apply { value = false }
    val isUploading = MutableLiveData<Boolean>().apply { value = false }
    val lastSyncTime = MutableLiveData<Long?>(null)
    val errorMessage = MutableLiveData<Transaction2?>(null)
    val deviceVersion = MutableLiveData<Any?>(null)
    val firmwareState = MutableLiveData<Transaction2?>(null)
    val loadingState = MutableLiveData<Resource<LoadingResponse?>?>(null)
    val userSetting = MutableLiveData<UserSettingDao?>(null)
    val deviceStatus = MutableLiveData<DeviceStatusEntity?>(null)
    val currentDevice = MutableLiveData<DeviceEntity?>(null)
    val deviceList = MutableLiveData<List<DeviceListResponse>?>(null)
    val clockInList = MutableLiveData<List<ClockCustomEntity>?>(null)
    val actionList = MutableLiveData<List<ActionLogEntity>?>(null)
    val medicationList = MutableLiveData<List<ActionLogEntity>?>(null)
    val foodList = MutableLiveData<List<ActionLogEntity>?>(null)
    val sportList = MutableLiveData<List<ActionLogEntity>?>(null)
    val insulinList = MutableLiveData<List<ActionLogEntity>?>(null)
    val glucoseList = MutableLiveData<List<CardEntity?>>(null)
    val syncStatus = MutableLiveData<HealthRecordEntity?>(null)

    //--------------------------------------------------------------------------
    suspend fun getBoundDevice(mac: String) {
        TalrivanBleLog.e("getBoundDevice 1 : $mac, ${currentDevice.value}")
        val dao = daos.historyDao.queryByTitle(mac)
        // Assigning value must happen on the main thread, so callers of these suspend functions
        // run on the main dispatcher.
        currentDevice.value = dao
        TalrivanBleLog.e("getBoundDevice 2 : $mac, ${currentDevice.value}")
        RemoteDataSource.getDeviceList(mac, DeviceListCallback(mac, this))
        // give the remote device list request time to update the local data first
        delay(500)
        // Read only after the pause so the status reflects any rows the device list callback has
        // just stored.
        deviceStatus.value = daos.queryAll(mac)
    }

    fun getClockIn(clockInId: Long) {
        // No cached copy is read here; the result arrives only through the remote handler.
        RemoteDataSource.getClockIn(clockInId, ResponseHandler2(this, 7))
    }

    suspend fun getClockInRecord(mac: String, clockInId: Int) {
        val dao = daos.queryByIdAndType(mac, clockInId)
        clockInResult.value = dao
    }

    suspend fun getUserInfo(mac: String) {
        val dao = daos.userDao.queryById(mac)
        userInfo.value = dao
        TalrivanBleLog.e("getUserInfo : $mac ${userInfo.value}")
        RemoteDataSource.getUserInfo(ResponseHandler2(this, 1))
    }

    suspend fun getUserSetting(mac: String) {
        val dao = daos.settingDao.queryByName(mac)
        userSetting.value = dao
        TalrivanBleLog.e("getUserSetting : ${userSetting.value}")
        RemoteDataSource.getUserSetting(ResponseHandler2(this, 17))
    }

    suspend fun saveActionLog(action: ClockCustomEntity) {
        daos.tagDao.saveItem(action)
    }

    suspend fun saveClockIn(
        mac: String,
        clockInData: ClockInData
    ) {
        // One instant serves every entry of this clock-in, so all its rows share the same
        // millisecond and formatted date.
        val timestamp = System.currentTimeMillis()
        val stringDate = StringUtil.stringFromDate(Date(timestamp), "yyyy-MM-dd HH:mm:ss")

        // Types 1 and 3 store one entry per food or medicine, types 2 and 4 store a single entry,
        // and any other type stores nothing. A cast throws if actionData does not match its type.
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
        val changed = daos.historyDao.saveItem(stored)
        // The remote status is sent only when the local save reports at least one changed row;
        // otherwise nothing is published or uploaded.
        if (changed > 0) {
            // postValue allows a call from any thread, and an equal device is not reposted, which
            // avoids waking observers needlessly.
            if (currentDevice.value != stored) {
                currentDevice.postValue(stored)
            }
            RemoteDataSource.setDeviceStatus(
                json,
                StatusCallback(1)
            )
        }
    }

    suspend fun updateLocalDevice(
        stored: DeviceEntity
    ) {
        val changed = daos.historyDao.saveItem(stored)
        if (changed > 0) {
            TalrivanBleLog.e("updateLocalDevice : $stored")
        }
    }


}
