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

    /** Sends changed user settings (one-key JSON) to the server, then reloads them into actionTypeInfo. */
    fun updateSetting(json: JsonObject) {
        com.talrivan.cgm.retrofit.RemoteDataSource.insertOrUpdateUserSetting(json) { saved ->
            if (saved) com.talrivan.cgm.retrofit.RemoteDataSource.getUserSetting(ResponseHandler2(repository, 17))
        }
    }

    /** Sends a changed profile field (one-key JSON) to the server, then reloads the user into userInfo. */
    fun updateUserInfo(json: JsonObject) {
        com.talrivan.cgm.retrofit.RemoteDataSource.insertOrUpdateUserInfo(json) { saved ->
            if (saved) com.talrivan.cgm.retrofit.RemoteDataSource.getUserInfo(ResponseHandler2(repository, 1))
        }
    }

    /** Loads the settings of the user [userId] into actionTypeInfo (database, then server). */
    fun setUserId(userId: String) {
        viewModelScope.launch { repository.getUserSetting(userId) }
    }

    /** The person picked in the share list, whose share switches the share settings screen edits. */
    val selectedResult = MutableLiveData<share.ActionResult?>(null)

    /** Takes the edited share switches of the selected person. */
    fun updateResult(result: share.ActionResult) {
        selectedResult.value = result
    }
}
