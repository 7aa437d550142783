package app.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.bean.DeviceEntity
import app.db.AppStateEntity
import app.state.AppState
import ble.state.BleStateEntity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.cgm.retrofit.RetrofitClient
import com.talrivan.cgm.retrofit.VerifyCodeRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

/**
 * The one app-wide view model, held by MainApplication and shared by every screen and BleService.
 * Its data lives in [repository]; the work is done by the pieces beside it in this package.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    val TAG = "MainViewModel"

    @JvmField val repository = AppRepository(application)

    /** The signed-in user, loaded from the database and refreshed from the server. */
    @JvmField val userInfo = repository.userInfo
    /** The glucose unit and alarm settings of the user. */
    @JvmField val actionTypeInfo = repository.userSetting
    /** The sensor bound to the user. */
    @JvmField val currentDevice = repository.currentDevice

    // Results of the sign-in requests; each holds a kotlin.Result once its request answers.
    val loginResult = MutableLiveData<Result<Any>?>(null)
    val dataResult = MutableLiveData<Result<Any>?>(null)
    val statusResult = MutableLiveData<Result<Any>?>(null)
    val loadingState = MutableLiveData<Result<Any>?>(null)
    val registerResult = MutableLiveData<Result<Any>?>(null)
    val resetResult = MutableLiveData<Result<Any>?>(null)
    val sendCodeResult = MutableLiveData<Result<Any>?>(null)
    val verifyCodeState = MutableLiveData<Result<Any>?>(null)
    val loginState = MutableLiveData<Result<Any>?>(null)

    // What BleService observes: the sensor's device list, its last alarm event, the alarm events,
    // the stored readings and the readings the server holds.
    @JvmField val deviceFound = repository.deviceList
    @JvmField val rtData = repository.events
    @JvmField val recordList = repository.versions
    @JvmField val deviceList = repository.glucoseList
    @JvmField val errorResponse = repository.dataList

    val connectState = MutableLiveData<Int?>(null)
    val bleEnabled = MutableLiveData<Boolean?>(null)
    val locationEnabled = MutableLiveData<Boolean?>(null)

    /**
     * Asks the server to send an SMS code to [phone]; [type] "login" reports to sendCodeResult,
     * any other type to verifyCodeState.
     */
    @SuppressLint("CheckResult")
    fun sendCode(phone: String, type: String) {
        RetrofitClient.apiService.sendVerifyCode("application/json", VerifyCodeRequest(phone, "app_user", type))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ SendCodeResultHandler(this, type).invoke(it) },
                { LiveEventBus.get<Any>("com.talrivan.response.error").post(it.message) })
    }

    /** Opens agreement [type] (1 user agreement, 2 privacy policy) from the server. */
    fun openPage(type: Int) {
        viewModelScope.launch { PrivacyFetchJob(this@MainViewModel, type).run() }
    }

    /** Asks the server which agreements changed since the user consented. */
    suspend fun doPrivacyUpdate() {
        PrivacyUpdateAction(this).run()
    }

    /** Registers the sensor with the server, then stores it as the current device. */
    suspend fun addDevice(device: DeviceEntity) {
        AddDeviceAction(this, device).run()
    }

    /** Loads the user saved for [phone], then refreshes it from the server. */
    fun loadUserInfo(phone: String) {
        viewModelScope.launch { loadItem(this@MainViewModel, phone) }
    }

    /** Loads the bound sensor and the settings of the current user. */
    fun initialize() {
        val userId = userInfo.value?.userId ?: return
        viewModelScope.launch {
            LoadCurrentUserCoroutine(this@MainViewModel)()
            repository.getUserSetting(userId)
        }
    }

    /** Forgets the saved sign-in after the server refused the token. */
    fun clearSession() {
        getApplication<Application>().getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE).edit()
            .remove("token").remove("phone").apply()
        AppState.phone = ""
        AppState.isLoggedIn = false
        AppState.loginPromptEnabled = true
        userInfo.value = null
    }

    fun saveAppState(record: AppStateEntity) {
        viewModelScope.launch { saveRecord(this@MainViewModel, record) }
    }

    fun insertBleState(record: BleStateEntity) {
        viewModelScope.launch { removeRecord(this@MainViewModel, record) }
    }

    fun updateDeviceEntity(device: DeviceEntity) {
        viewModelScope.launch { SaveDeviceCoroutine(this@MainViewModel, device).run() }
    }

    fun uploadStatus(device: DeviceEntity, json: JsonObject) {
        viewModelScope.launch { UploadDeviceCoroutine(this@MainViewModel, device, json).run() }
    }

    /** Sends app log lines to the server's log store. */
    fun uploadDeviceInfo(logs: JsonArray) {
        viewModelScope.launch { pushJsonArraySuspend(this@MainViewModel, logs) }
    }

    /** The clock-in record being written or edited on the diary screens (a draft until saved). */
    val clockInData = MutableLiveData<com.talrivan.cgm.retrofit.ClockInData?>(null)

    /** Stores [data] as the current diary record; nothing is uploaded here. */
    fun saveClockIn(data: com.talrivan.cgm.retrofit.ClockInData) {
        clockInData.value = data
    }

    /** The server address of the last uploaded diary photo. */
    @JvmField val imageResult = repository.image

    /** Compresses a diary photo and uploads it; its address arrives in [imageResult]. */
    fun setImageFile(file: java.io.File) {
        viewModelScope.launch { ImageCompressCoroutine(this@MainViewModel, file)(this) }
    }

    /** The days of the shown month that hold diary records, for the calendar's marks. */
    @JvmField val eventDates = repository.longValues

    /** Asks the server which days between [startTime] and [endTime] hold records ([eventDates]). */
    fun statisticsClockInJob(startTime: Long, endTime: Long) {
        com.talrivan.cgm.retrofit.RemoteDataSource.getStatisticsClockIn(startTime, endTime, ResponseHandler2(repository, 10))
    }

    /** The server's answer to the last diary record saved (added or updated); true when stored. */
    @JvmField val saveDiaryResult = repository.isSyncing

    /** Adds diary record [data] for [userId] on the server, keeps its items as recent ones, and reloads its day. */
    fun insertClockIn(userId: String, data: com.talrivan.cgm.retrofit.ClockInData) {
        val day = com.talrivan.blepro.utils.getZeroTimestampByCalendar(data.actionTime)
        com.talrivan.cgm.retrofit.RemoteDataSource.addClockIn(data) { BooleanResultHandler(repository, day, userId, data, 1).invoke(it) }
    }

    /** Updates diary record [data] of [userId] on the server, keeps its items as recent ones, and reloads its day. */
    fun updateClockIn(userId: String, data: com.talrivan.cgm.retrofit.ClockInData) {
        val day = com.talrivan.blepro.utils.getZeroTimestampByCalendar(data.actionTime)
        com.talrivan.cgm.retrofit.RemoteDataSource.updateClockIn(data) { BooleanResultHandler(repository, day, userId, data, 0).invoke(it) }
    }
}
