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

    /** Unbinds [device]: it is stored as no longer bonded and no sensor is current any more. */
    fun unbindDevice(device: DeviceEntity) {
        device.bondState = false
        updateDeviceEntity(device)
        currentDevice.value = null
        connectedDevice.value = null
    }

    fun uploadStatus(device: DeviceEntity, json: JsonObject) {
        viewModelScope.launch { UploadDeviceCoroutine(this@MainViewModel, device, json).run() }
    }

    /** Sends app log lines to the server's log store. */
    fun uploadDeviceInfo(logs: JsonArray) {
        viewModelScope.launch { pushJsonArraySuspend(this@MainViewModel, logs) }
    }

    /** Time-in-range shares and statistics of the analysis screen, posted by its worker; unset (no value to observe) until computed. */
    val belowRange = MutableLiveData<Float?>()
    val inRange = MutableLiveData<Float?>()
    val aboveRange = MutableLiveData<Float?>()
    val meanGlucose = MutableLiveData<Float?>()
    val sdbg = MutableLiveData<Float?>()
    val cv = MutableLiveData<Float?>()
    val eA1c = MutableLiveData<Float?>(null)
    val gmi = MutableLiveData<Float?>(null)

    /** The readings of the chosen hour window, then those of the same window a day earlier. */
    val _deviceHourDataList = MutableLiveData<List<List<app.device.data.DeviceDataEntity>>>(emptyList())

    /** Stores one live sensor reading, then reloads the readings, so the real-time screens show it. */
    suspend fun insertData(entity: app.device.data.DeviceDataEntity) {
        storeAndReload(listOf(entity))
    }

    /** Stores a batch of sensor readings. */
    suspend fun insertAllData(items: List<app.device.data.DeviceDataEntity>) {
        insertAllDataSuspend(this, items)
    }

    /** Stores readings fetched back from the sensor or the server, then reloads the readings (recomputing those without glucose). */
    fun insertHistory(items: List<app.device.data.DeviceDataEntity>) {
        viewModelScope.launch { storeAndReload(items) }
    }

    /** Stores [items], then queries the current sensor's readings again (GlucoseLoadJob computes those without glucose). */
    private suspend fun storeAndReload(items: List<app.device.data.DeviceDataEntity>) {
        insertAllAndQuerySuspend(this, items)
        currentDevice.value?.let { GlucoseLoadJob(it.address, it.userId, this).load() }
    }

    /** Stores one alarm event and reloads the device's events. */
    fun insertEvent(event: app.event.data.EventEntity) {
        viewModelScope.launch { performQuerySuspend(this@MainViewModel, event); countNewEvents(1) }
    }

    /** Stores a batch of alarm events and reloads the device's events. */
    fun setEvents(events: List<app.event.data.EventEntity>) {
        viewModelScope.launch { performBatchQuerySuspend(this@MainViewModel, events); countNewEvents(events.size) }
    }

    /** Picks the stored readings between [startTime] and [endTime] (and a day earlier) for the chart. */
    fun loadGlucoseRange(address: String, startTime: Long, endTime: Long) {
        HourDataFilterCoroutine(startTime, endTime, this).execute()
    }

    /** The stored alarm events of the current device, newest first. */
    val eventList = MutableLiveData<List<app.event.data.EventEntity>?>(null)

    /** Milliseconds left of the sensor's warm-up; 0 once it is over. */
    val warmupCountdown = MutableLiveData<Long?>()

    /** Reloads [eventList] with the stored events of the device at [address]. */
    suspend fun loadEvents(address: String) {
        LoadEventCoroutine(this, address).execute()
    }

    /** The sensors found by the running Bluetooth scan, shown by the scan screen. */
    val scanResult = MutableLiveData<ArrayList<com.talrivan.blepro.Bluetooth>?>(null)

    /** Makes the sensor just connected ([bluetooth], [deviceInfo]) the current device, adding it if new. */
    suspend fun switchDevice(bluetooth: com.talrivan.blepro.Bluetooth, deviceInfo: com.talrivan.blepro.data.DeviceInfo, switchTime: Long, time: String) {
        SwitchDeviceCoroutine(this, bluetooth, deviceInfo, switchTime, time).run()
    }

    /** The stored readings from a day before to a day after the selected day. */
    val readingsLiveData = MutableLiveData<List<app.device.data.DeviceDataEntity>?>(null)

    /** Loads the stored readings of the bound sensor at [address], recomputes them and refreshes the charts. */
    fun startDeviceLoad(userId: String, address: String) {
        viewModelScope.launch { isLoading.value = true; GlucoseLoadJob(address, userId, this@MainViewModel).load(); isLoading.value = false }
    }
    /** A glucose value in mmol/L in the user's display unit (mg/dL when the setting's unit is 1). */
    fun convertValue(value: Float): Float =
        if (actionTypeInfo.value?.unit == 1) value * 18f else value

    /** A limit kept in mg/dL in the user's display unit, on the same scale as [convertValue]. */
    fun convertLimit(value: Number): Float =
        if (actionTypeInfo.value?.unit == 1) value.toFloat() else value.toFloat() / 18f
    /** Hands [data] to the clock-in editor that is opened next (it reads [clockInData]). */
    fun setClockInData(data: com.talrivan.cgm.retrofit.ClockInData) {
        clockInData.value = data
    }

    /** Sets the sensor state that the real-time screens show (one of AppState's state constants). */
    fun setDeviceState(state: Int) {
        AppState.deviceState = state
        deviceState.postValue(state)
    }
    /** The day shown by the daily report (ms); the day buttons post the day before or after. */
    val timestamp = MutableLiveData<Long>()

    /** The shown day's highest, lowest and mean glucose, in the display unit. */
    val maxValue = MutableLiveData<Float>()
    val minValue = MutableLiveData<Float>()

    /** The shown day's share of readings above, within and below the target range, in %. */
    val aboveRangePercent = MutableLiveData<Int>()
    val belowRangePercent = MutableLiveData<Int>()
    val inRangeEnd = MutableLiveData<Int>()
    /** Count of new glucose events shown on the real-time screen's event badge. */
    val eventCount = MutableLiveData<Int>()

    /** Sets the event badge's count (0 once the events have been opened). */
    fun setEventCount(count: Int) {
        eventCount.value = count
    }
    /** The clock-in record being written or edited on the diary screens (a draft until saved). */
    val clockInData = MutableLiveData<com.talrivan.cgm.retrofit.ClockInData?>(null)

    /** [clockInData] under the name MainActivityObserver reads. */
    val clockInLiveData get() = clockInData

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

    /** Starts [job], one of the compiled coroutine bodies beside this class (a suspend lambda over a scope), in [viewModelScope]. */
    @Suppress("UNCHECKED_CAST") private fun launchJob(job: (Any?, Any?) -> Any?) = viewModelScope.launch(block = job as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)

    /** Asks the server which days between [startTime] and [endTime] hold records ([eventDates]). */
    fun statisticsClockInJob(startTime: Long, endTime: Long) {
        launchJob(StatisticsClockInJob(startTime, endTime, this, null))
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
        launchJob(UpdateClockInJob(this, userId, data, null))
    }
    /** Sends changed user settings (one-key JSON) to the server, then reloads them into actionTypeInfo. */
    fun updateSetting(json: JsonObject) {
        launchJob(InsertUserSettingJob(this, json, null))
    }

    /** Sends a changed profile field (one-key JSON) to the server, then reloads the user into userInfo. */
    fun updateUserInfo(json: JsonObject) {
        launchJob(InsertUserInfoJob(this, json, null))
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

    /** The sensor's foreground/background and alive log (app_state_history), newest last. */
    val logState = MutableLiveData<List<*>?>(null)

    /** Loads the app-state log of the sensor at [address] into [logState]. */
    fun loadFirst(address: String) {
        viewModelScope.launch { logState.value = repository.daos.getAppStates(address) }
    }

    /** The sensor's Bluetooth connection log (ble_state_history). */
    val bleState = MutableLiveData<List<*>?>(null)

    /** Loads the Bluetooth connection log of the sensor at [address] into [bleState]. */
    fun loadSecond(address: String) {
        viewModelScope.launch { bleState.value = repository.daos.getBleStates(address) }
    }

    /** The glucose events of the current user's sensor, newest first. */
    val warningEvents = MutableLiveData<List<*>?>(null)

    /** Loads the stored events of the sensor at [address] for the current user into [warningEvents]. */
    fun loadWarnings(address: String) {
        val userId = userInfo.value?.userId ?: return
        viewModelScope.launch { warningEvents.value = repository.daos.getEvents(address, userId) }
    }

    /** The agreement fetched by [openPage], which the About screen opens. */
    @JvmField val debugState = repository.privacy

    /** The screen state last set ([AppState.USER] on the profile screens); entering USER reloads the user from the server. */
    fun setAppState(state: Int) {
        AppState.screenState = state
        if (state == AppState.USER) com.talrivan.cgm.retrofit.RemoteDataSource.getUserInfo(ResponseHandler2(repository, 1))
    }

    /** Uploads the cropped avatar [file]; its new address is stored with the user. */
    fun uploadAvatar(file: java.io.File) {
        com.talrivan.cgm.retrofit.RemoteDataSource.uploadAvatar(file) { ResponseHandler2(repository, 0).invoke(it) }
    }

    /** Signs out on the server, then (also when the server fails) forgets the saved sign-in and runs [onDone]. */
    @SuppressLint("CheckResult")
    fun logout(onDone: () -> Unit) {
        RetrofitClient.apiService.logout().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ clearSession(); onDone() }, { clearSession(); onDone() })
    }

    /** Deletes the user's account on the server, then forgets the saved sign-in and runs [onDone]. */
    @SuppressLint("CheckResult")
    fun deleteAccount(onDone: () -> Unit) {
        RetrofitClient.apiService.delete().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ clearSession(); onDone() }, { clearSession(); onDone() })
    }
    /** The address of the current sensor's server report; AnalysisFragment opens ReportActivity on it. */
    @JvmField val reportUrl = repository.dataText

    /**
     * The stored readings of the current sensor by period, as the real-time tab draws them: [0] the
     * current period; a previous period for comparison is not loaded, so there is no [1].
     */
    @JvmField val glucoseList: androidx.lifecycle.LiveData<List<List<app.device.data.DeviceDataEntity>>> =
        androidx.lifecycle.MediatorLiveData<List<List<app.device.data.DeviceDataEntity>>>().apply {
            addSource(repository.glucoseList) { value = listOfNotNull(it) }
        }

    /** The analysis screen's mean glucose (the LiveData of [meanGlucose]). */
    @JvmField val averageValue = meanGlucose

    /** The analysis screen's glucose standard deviation (the LiveData of [sdbg]). */
    @JvmField val deviationValue = sdbg

    /** The analysis screen's coefficient of variation (the LiveData of [cv]). */
    @JvmField val coefficientValue = cv

    /** The analysis screen's time in range, % (the LiveData of [inRange]). */
    @JvmField val inRangeRate = inRange

    /** The analysis screen's time above range, % (the LiveData of [aboveRange]). */
    @JvmField val highRate = aboveRange

    /** The analysis screen's time below range, % (the LiveData of [belowRange]). */
    @JvmField val lowRate = belowRange

    /**
     * The shown day's chart series for the daily report, made from [readingsLiveData]: the readings
     * of the day shown by [timestamp], then those of the day before; x is the time after that day's
     * midnight (ms), y the glucose, and each point carries its reading.
     */
    val timeInRange = androidx.lifecycle.MediatorLiveData<List<List<com.github.mikephil.charting.data.Entry>>?>().apply {
        addSource(readingsLiveData) { readings ->
            val day = com.talrivan.blepro.utils.getZeroTimestampByCalendar(timestamp.value ?: System.currentTimeMillis())
            val dayLength = 24 * 60 * 60 * 1000L
            value = listOf(day, day - dayLength).map { start ->
                readings.orEmpty().filter { it.timestamp >= start && it.timestamp < start + dayLength }
                    .sortedBy { it.timestamp }
                    .map { com.github.mikephil.charting.data.Entry((it.timestamp - start).toFloat(), it.data, it) }
            }
        }
    }

    /** [points] with their glucose (y) in the user's display unit, x and data kept. */
    fun toChartEntries(points: List<com.github.mikephil.charting.data.Entry>): List<com.github.mikephil.charting.data.Entry> =
        points.map { com.github.mikephil.charting.data.Entry(it.x, convertValue(it.y), it.data) }

    /** The day picked in the daily report's calendar (the LiveData of [timestamp], the day shown). */
    @JvmField val dailyDate = timestamp
    /** The server's items of the type last loaded by [loadDatabase] (foods, sports, medicines or insulins). */
    @Suppress("UNCHECKED_CAST")
    @JvmField val databaseList = repository.dataItems as MutableLiveData<List<com.talrivan.cgm.retrofit.BaseDatabase>?>

    /** The user's recently used items of that type (table clock_custom), newest first. */
    @JvmField val selectedDatabase = repository.clockInList

    /** The item type the open picker lists: 1 food, 2 sport, 3 medicine, 4 insulin. */
    var databaseType = 0

    /** Switches the pickers to item [type]; the lists of the type shown before are dropped. */
    fun setType(type: Int) {
        databaseType = type
        repository.dataItems.value = null
        repository.clockInList.value = null
    }

    /** Loads the server's items of [type] into [databaseList] and the recent ones of [userId] into [selectedDatabase]. */
    fun loadDatabase(type: Int, userId: String) {
        loadDatabase(type)
        onRecordChanged(type, userId)
    }

    /** Reloads the recent items of [type] of the user [userId] into [selectedDatabase]. */
    fun onRecordChanged(type: Int, userId: String) {
        @Suppress("UNCHECKED_CAST")
        viewModelScope.launch { repository.clockInList.value = repository.daos.queryByNameAndStatus(userId, type) as List<clock.entity.ClockCustomEntity> }
    }

    /** Removes the recent item [key] ("userId type name") of [userId], then reloads that type's recent items. */
    fun onCustomItemSelected(type: Int, userId: String, key: String) {
        viewModelScope.launch { RecordQueryCoroutine(this@MainViewModel, key, userId, type).invokeSuspend() }
    }

    /** Deletes the user-made server item [id] of [type]. */
    fun onDatabaseItemSelected(type: Int, id: String) {
        viewModelScope.launch { DeleteDatabaseCoroutine(type, this@MainViewModel, id)(this) }
    }

    /** The record type's title of the open diet editor, set from each meal record that becomes current. */
    val pageResult = androidx.lifecycle.MediatorLiveData<String?>().apply {
        addSource(clockInData) { if (it?.type == 1) value = application.getString(com.talrivan.cgm.R.string.clock_in_diet) }
    }

    /** The record time text ("MM-dd HH:mm") of the open diet editor, set from each current record. */
    val dateResult = androidx.lifecycle.MediatorLiveData<String?>().apply {
        addSource(clockInData) { if (it != null) value = java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.getDefault()).format(it.actionTime) }
    }

    /** Clears [saveDiaryResult] once an editor closed on it, so the next editor does not close at once. */
    fun save() {
        launchJob(ClearDisabledFlagJob(this, null))
    }

    /** The server's answer to the last diary record deleted; true when removed. */
    @JvmField val deleteDiaryResult = repository.isUploading

    /** Clears [deleteDiaryResult] once an editor closed on it. */
    fun delete() {
        launchJob(ClearFlagJob(this, null))
    }

    /** The post-meal curve: readings from an hour before the meal to four hours after (x in ms from the start). */
    val chartPoints = MutableLiveData<List<com.github.mikephil.charting.data.Entry>>()

    /** The statistics of those readings. */
    val summaryValue = MutableLiveData<app.model.GlucoseSummary>()

    /** The top of the post-meal chart's value axis, in the display unit. */
    val chartScale = MutableLiveData<Float>()

    /** Loads the stored readings around the meal at [time] into [chartPoints], [summaryValue] and [chartScale]. */
    suspend fun getDayGlucose(time: Long) {
        val userId = userInfo.value?.userId ?: return
        val address = currentDevice.value?.address ?: return
        val start = time - 60 * 60 * 1000L
        val readings = repository.daos.queryByPair(userId, address).filterIsInstance<app.device.data.DeviceDataEntity>()
            .filter { it.timestamp in start..start + 5 * 60 * 60 * 1000L && it.data > 0f }
        chartPoints.value = readings.map { com.github.mikephil.charting.data.Entry((it.timestamp - start).toFloat(), convertValue(it.data)) }
        summaryValue.value = app.model.GlucoseSummary.of(readings.map { it.timestamp }, readings.map { it.data })
        chartScale.value = convertValue(if ((readings.maxOfOrNull { it.data } ?: 0f) > 16f) 24f else 16f)
    }

    /** Drops the post-meal analysis, so the next analysis screen starts empty, and the error message ([errorMessage]). */
    suspend fun clearLiveData() {
        chartPoints.value = emptyList()
        repository.analysis.value = null
        launchJob(ClearLiveDataJob(this, null))
    }

    /** A glucose value in mmol/L on the post-meal chart's value axis (the display unit, as [convertValue]). */
    fun dpToPx(value: Float): Float = convertValue(value)

    /** Asks the server for the post-meal analysis of diet record [id]; it arrives in the repository's analysis. */
    fun analysisClockIn(id: String) {
        com.talrivan.cgm.retrofit.RemoteDataSource.getAnalysisClockIn(id) { ResponseHandler2(repository, 16).invoke(it) }
    }

    /** The people the user shares data with, shown by the share screen's list. */
    @JvmField val shareList = repository.actionResults

    /** The newest glucose reading as the real-time screen and the floating window show it: value and unit. */
    val latestValue = androidx.lifecycle.MediatorLiveData<String?>().apply {
        val update = { newestReading()?.let { value = "${displayText(it.data)} ${unitText()}" } }
        addSource(repository.glucoseList) { update() }
        addSource(actionTypeInfo) { update() }
    }

    /** When the readings were last synced (ms); null hides the real-time screen's sync line. */
    @JvmField val lastSyncTime = repository.lastSyncTime

    /** True while the real-time screen's readings load (shows its loading indicator). */
    val isLoading = MutableLiveData<Boolean?>(null)

    /** True while a refresh runs (the refresh button gives way to a progress bar). */
    val isRefreshing = MutableLiveData<Boolean?>(null)

    /** The last error to show on the real-time screen's error bar; null hides the text. */
    @JvmField val errorMessage = repository.errorMessage

    /** A hint to show on the real-time screen's tip bar; null hides the bar. */
    val tipMessage = MutableLiveData<String?>(null)

    /** Reloads [eventList] with the events of the device at [address] of one type (1 high, 2 low). */
    fun loadEventByInterval(interval: Int, address: String) {
        viewModelScope.launch { LoadEventByIntervalCoroutine(interval, this@MainViewModel, address).execute() }
    }

    /** Reloads [eventList] with all stored events of the device at [address], for the event history. */
    fun loadRecords(address: String) {
        viewModelScope.launch { LoadEventCoroutine(this@MainViewModel, address).execute() }
    }

    /** The diary records of the day the record list shows; [setZeroTimestamp] loads them. */
    @JvmField val refreshSignal = repository.fetchedList

    /** The day's diary records once the settings (the unit the list shows) are there: either one coming later brings them. */
    val dayRecords = androidx.lifecycle.MediatorLiveData<List<*>?>().apply {
        val update = { if (actionTypeInfo.value != null) value = refreshSignal.value }
        addSource(refreshSignal) { update() }
        addSource(actionTypeInfo) { update() }
    }

    /** Loads the diary records of the day that holds [timestamp] from the server into [refreshSignal]. */
    suspend fun setZeroTimestamp(timestamp: Long) {
        launchJob(SetZeroTimestampAction(this, timestamp, null))
    }

    /** The insulin editor handled a save answer: both diary results go back to false. */
    fun onSaveSuccess() {
        save()
        delete()
    }

    /** The insulin editor handled a delete answer: both diary results go back to false. */
    fun onDeleteSuccess() = onSaveSuccess()

    /** The medicine editor handled a save answer: both diary results go back to false. */
    fun deleteClock() = onSaveSuccess()

    /** The medicine editor handled a delete answer: both diary results go back to false. */
    fun stopClock() = onSaveSuccess()

    /** The sport editor handled a save answer: both diary results go back to false. */
    fun clearClockIn() = onSaveSuccess()

    /** The sport editor handled a delete answer: both diary results go back to false. */
    fun resetClockIn() = onSaveSuccess()

    /** The finger-prick editor handled a save answer: both diary results go back to false. */
    fun saveRecord() = onSaveSuccess()

    /** The finger-prick editor handled a delete answer: both diary results go back to false. */
    fun discardRecord() = onSaveSuccess()

    /** [databaseType] as the sport type picker sets it ([setType]). */
    var mode: Int
        get() = databaseType
        set(value) {
            setType(value)
        }

    /** [databaseList] as the insulin name picker reads it. */
    val insulinTypes get() = databaseList

    /** [databaseList] as the sport type picker reads it. */
    val sportTypes get() = databaseList

    /** [databaseList] as the medicine search reads it. */
    val databases get() = databaseList

    /** [databaseList] as the search and name pickers observe it. */
    val searchResults get() = databaseList

    /** [selectedDatabase] as the insulin name picker observes it. */
    val customTypes get() = selectedDatabase

    /** Asks the server for its items of kind [type] ([databaseList]). */
    fun loadDatabase(type: Int) {
        com.talrivan.cgm.retrofit.RemoteDataSource.getBaseDatabase(type) { ResponseHandler2(repository, 3).invoke(it) }
    }

    /** Loads the recent items of kind [type] that [userId] used ([selectedDatabase]). */
    fun loadUserDatabase(type: Int, userId: String) = onRecordChanged(type, userId)

    /** [onDatabaseItemSelected] as the insulin name picker calls it. */
    fun deleteItem(type: Int, id: String) = onDatabaseItemSelected(type, id)

    /** [onDatabaseItemSelected] as the medicine picker calls it. */
    fun selectItem(type: Int, id: String) = onDatabaseItemSelected(type, id)

    /** [onCustomItemSelected] as the insulin name picker calls it. */
    fun updateItem(type: Int, userId: String, key: String) = onCustomItemSelected(type, userId, key)

    /** [onCustomItemSelected] as the medicine picker calls it. */
    fun addItem(type: Int, userId: String, key: String) = onCustomItemSelected(type, userId, key)

    /** A stored finger-prick value (mg/dL) as the editor takes it: one decimal in mmol/L (unit 0), a whole number in mg/dL. */
    fun formatValue(value: Float): String =
        if (actionTypeInfo.value?.unit == 0) com.talrivan.blepro.utils.StringUtil.floatToString(1, value / 18f)
        else Math.round(value).toString()
    /** Sets the sensor state that the real-time screens show (one of AppState's status constants). */
    fun setStatus(state: Int) = setDeviceState(state)

    /** Moves the sensor state the real-time screens show on to [state], as the service reads its device. */
    fun updateStatus(state: Int) {
        setStatus(state)
    }

    /** Adds a custom item (1 food, 2 sport, 3 medicine, 4 insulin) to the server's database, then reloads that database. */
    fun addItem(data: com.talrivan.cgm.retrofit.AddDatabase) {
        com.talrivan.cgm.retrofit.RemoteDataSource.addBaseDatabase(data) { SwitchLambda(repository, data, 1).invoke(it) }
    }

    /** Sends a step of the profile form (JSON of the filled fields), then reloads the user into userInfo. */
    fun submitUserInfo(json: JsonObject) {
        updateUserInfo(json)
    }

    /** Sends the user's answer to agreement version [id] from the update dialog's cancel button (type 0, not agreed). */
    suspend fun agreePrivacy(id: String) {
        AgreePrivacyCoroutine(0, this, id)(viewModelScope)
    }

    /** Sends the target range (lowTarget, highTarget) to the server, then reloads the settings. */
    fun saveGluTarget(json: JsonObject) {
        updateSetting(json)
    }

    /** Sends the disease start month (courseOfDisease, "yyyy-MM") to the server, then reloads the user. */
    fun saveCourseOfDisease(json: JsonObject) {
        updateUserInfo(json)
    }

    /** The day (ms) picked on the calendar whose readings the glucose load shows. */
    val selectedDateLiveData = MutableLiveData<Long?>(null)

    /** Clears the sensor state the real-time screens show, so that they work it out anew for the device just linked. */
    fun clearState() {
        setStatus(0)
    }

    /** Hands the current device again to its observers after its sensor fields were updated in place. */
    fun refreshState() {
        currentDevice.postValue(currentDevice.value)
    }

    /** Reloads the bound sensor and the settings of the user (after the sensor was reset); the shown sensor state is cleared unless [keepState]. */
    fun refresh(keepState: Boolean = true) {
        if (!keepState) clearState()
        initialize()
    }

    /** The login screen's agreement page fetched from the server. */
    @JvmField val privacy = repository.privacy

    /** The sensor while it is linked (state 5 on "com.talrivan.cgm.state"), null once the link is lost. */
    val connectedDevice = MutableLiveData<DeviceEntity?>(null)

    /** The remind mode, sound and repeat interval of the alarm now raised; the service's repeat task reads it. */
    val alarmSetting = MutableLiveData<AlarmSetting?>(null)
    /** [loadDatabase] as the sport type picker calls it: server items and [userId]'s recent items of [type]. */
    fun load(type: Int, userId: String) = loadDatabase(type, userId)

    /** [databaseList] as the sport type picker observes it. */
    val sportLiveData get() = databaseList

    /** The analysis screen's glucose readings, as its day-list refresh counts them (the LiveData of [glucoseList]). */
    @JvmField val glucoseData = repository.glucoseList

    /**
     * Chart points of [records] for the real-time chart: x the minutes from the start of the shown
     * window (the [AppState.rangeHours] before the hour after [AppState.currentTime]), y the value in
     * the display unit ([convertValue]); the compared period ([current] false) lies a day earlier and
     * is moved onto the same window.
     */
    fun buildPairs(records: List<app.device.data.DeviceDataEntity>, current: Boolean): List<com.github.mikephil.charting.data.Entry> {
        val start = com.talrivan.blepro.utils.getNextHourTimestamp(AppState.currentTime, 1) - AppState.rangeHours * 3600_000L -
            if (current) 0L else 24 * 3600_000L
        return records.map {
            com.github.mikephil.charting.data.Entry((it.timestamp - start) / 60000f, convertValue(it.data))
        }
    }

    /** The event type the event history opens on (0 all, 1 high, 2 low). */
    @JvmField var eventType = 0

    /** Sets [eventType] before the event history opens. */
    fun setEventType(type: Int) {
        eventType = type
    }

    /** The sensor state the real-time screens show (one of AppState's state constants), as [setDeviceState] and [setStatus] set it. */
    val deviceState = MutableLiveData<Int?>(AppState.deviceState)

    /** The newest stored reading of the current sensor that has a glucose value, null before any. */
    private fun newestReading() = repository.glucoseList.value?.filter { it.data != -1f }?.maxByOrNull { it.timestamp }

    /** A glucose value in mmol/L as the real-time screens write it: one decimal in mmol/L, whole mg/dL. */
    fun displayText(value: Float): String =
        if (actionTypeInfo.value?.unit == 1) convertValue(value).toInt().toString()
        else com.talrivan.blepro.utils.StringUtil.floatToString(1, value).toString()

    /** The name of the user's glucose unit. */
    private fun unitText(): String = getApplication<Application>().getString(
        if (actionTypeInfo.value?.unit == 1) com.talrivan.cgm.R.string.text_mgdl_unit else com.talrivan.cgm.R.string.text_mmol_unit)

    /** The value of the newest reading in mmol/L (see [latestValue]). */
    val latestGlucose = androidx.lifecycle.MediatorLiveData<Float>().apply {
        addSource(repository.glucoseList) { newestReading()?.let { value = it.data } }
    }

    /** A figure of the readings with a glucose value in the chart's window ([_deviceHourDataList] [0]); an empty window posts none. */
    private fun <T> ofWindow(figure: (List<app.device.data.DeviceDataEntity>) -> T?) = androidx.lifecycle.MediatorLiveData<T>().apply {
        addSource(_deviceHourDataList) { lists ->
            val readings = lists.firstOrNull().orEmpty().filter { it.data != -1f }
            if (readings.isNotEmpty()) figure(readings)?.let { value = it }
        }
    }

    /** The highest and the lowest reading of the chart's window. */
    val maxReading = ofWindow { it.maxBy { r -> r.data } }
    val minReading = ofWindow { it.minBy { r -> r.data } }

    /** The mean glucose of the chart's window, in mmol/L. */
    val averageGlucose = ofWindow { it.map { r -> r.data }.average().toFloat() }

    /** The share of the window's readings within the user's low and high limits, in %. */
    val inRangePercent = ofWindow { readings ->
        actionTypeInfo.value?.let { setting -> readings.count { it.data >= setting.low / 18f && it.data <= setting.high / 18f } * 100 / readings.size }
    }

    /** How far the sensor's warm-up ([warmupCountdown], 15 minutes) has got, in %; the calibration panels show it. */
    val calibrationProgress = androidx.lifecycle.MediatorLiveData<Int>().apply {
        addSource(warmupCountdown) { left -> left?.let { value = ((900_000L - it.coerceIn(0L, 900_000L)) * 100 / 900_000L).toInt() } }
    }

    /** The link state as the real-time screen writes it: connected while [connectedDevice] holds the sensor. */
    val bleStatus = androidx.lifecycle.MediatorLiveData<String>().apply {
        addSource(connectedDevice) {
            value = getApplication<Application>().getString(if (it != null) com.talrivan.cgm.R.string.ble_connected else com.talrivan.cgm.R.string.ble_disconnected)
        }
    }

    /** Adds [count] alarm events just stored to the event badge's count ([eventCount]). */
    private fun countNewEvents(count: Int) {
        eventCount.value = (eventCount.value ?: 0) + count
    }

    /** The server's dietary analysis of the meal record last asked for ([analysisClockIn]); the analysis screen shows it. */
    @JvmField val dietAnalysis = repository.analysis
}
