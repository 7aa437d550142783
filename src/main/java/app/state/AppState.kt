package app.state

import android.app.ActivityManager
import android.content.Context
import java.util.Calendar

/**
 * App-wide state shared by the screens, the view model, the network layer and the sensor service.
 */
object AppState {
    /** A 401 answer raises the login prompt once, then this stays false until set again. */
    @JvmField var loginPromptEnabled = true
    @JvmField var isLoggedIn = false
    @JvmField var phone = ""

    @JvmField var lastEventRequested = false
    @JvmField var recordCount = 0
    @JvmField var currentTime = System.currentTimeMillis()
    /** Hours the real-time chart shows: 3, 6, 12 or 24. */
    @JvmField var rangeHours = 24
    @JvmField var selectedDate = 0L

    /** Sensor connection state as posted on "com.talrivan.cgm.state"; 5 is connected. */
    @JvmField var connectState = 0
    const val connectedState = 5
    /** How the sensor is linked: 1 Bluetooth scan, 2 QR code, 3 serial number. */
    @JvmField var linkType = 1

    /** The scan screen on top: 0 none, 1 Bluetooth scan, 2 QR code, 3 serial number. */
    @JvmField var activeScreen = 0
    /** The sensor name read from a QR code or typed as a serial number, for reconnectByName. */
    @JvmField var deviceName = ""
    @JvmField var scanDeviceName = ""
    @JvmField var snDeviceName = ""
    @JvmField var isConnected = false
    @JvmField var connectRequested = false
    @JvmField var reconnectCount = 0
    @JvmField var isCountingDown = false
    @JvmField var warmupDone = false
    @JvmField var isLoadingEvents = false
    /** The user's glucose unit and alarm settings, copied when they load (MainActivityObserver 3). */
    @JvmField var setting: app.model.ActionTypeInfo? = null

    /** The day the daily analysis shows, and the chart's selected range button. */
    @JvmField var selectedTimestamp = 0L
    @JvmField var selectedIndex = 0
    @JvmField var dateFormat = 0
    @JvmField var fileImportEnabled = false

    @JvmField var lastHighAlarmTime = 0L
    @JvmField var lastLowAlarmTime = 0L
    @JvmField var lastUrgentLowAlarmTime = 0L

    @JvmField var launchReady = false
    @JvmField var alarmPending = false
    @JvmField var alarmLevel = 0
    @JvmField var lastAlarmLevel = 0

    /** Whether the activity named [className] is at the top of the task. */
    @Suppress("DEPRECATION")
    fun isTopActivity(context: Context, className: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val tasks = manager.getRunningTasks(1)
        return tasks.isNotEmpty() && tasks[0].topActivity?.className == className
    }

    /** The current year less 1900, as the pickers count years. */
    fun yearSince1900(): Int = Calendar.getInstance().get(Calendar.YEAR) - 1900

    /** Days in [month] (1 to 12) of [year]. */
    fun daysInMonth(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /** The analysed readings cut into days, keyed by their "MM月dd日" label, in day order. */
    @JvmField val groupedData = LinkedHashMap<String, List<app.device.data.DeviceDataEntity>>()
    /** Connection/sensor state shown by the real-time screens (one of the state constants below, 0 before any). */
    @JvmField var deviceState = 0
    const val stateConnected = 1
    const val stateMonitoring = 2
    const val stateProcessing = 3
    const val stateCountdown = 4
    const val stateExpired = 5
    const val stateError = 6
    const val stateSensorActive = 7
    const val stateCalibrating = 8
    const val stateReady = 9
    const val stateNoSignal = 10

    /** Whether the monitoring panel of the real-time screen is shown. */
    @JvmField var monitorEnabled = false

    /** Minutes between two sensor readings (1440 readings a day, as the daily and analysis pages count them). */
    @JvmField var sampleIntervalMinutes = 1

    /**
     * Hours subtracted from the real-time chart's time labels: the window's length, since the labels
     * count from the hour after [currentTime] and the chart's x from the window's start.
     */
    val zoneOffsetHours: Int get() = rangeHours

    /** AGP percentile lines (5, 25, 50, 75, 95 %) of the analysis chart. */
    @JvmField var percentileLines: List<List<com.github.mikephil.charting.data.Entry>> = emptyList()

    /** Time left from [now] to [end], as days, hours and minutes. */
    fun formatRemaining(now: Long, end: Long): String {
        val minutes = ((end - now).coerceAtLeast(0L) / 60_000L)
        val days = minutes / (24 * 60)
        val hours = minutes / 60 % 24
        return if (days > 0) "${days}天${hours}小时" else "${hours}小时${minutes % 60}分钟"
    }

    /** Shows [message] in a snackbar on [activity] with an [actionLabel] button running [action]. */
    fun showActionMessage(activity: android.app.Activity, message: String, actionLabel: String, action: () -> Unit) {
        com.google.android.material.snackbar.Snackbar.make(activity.findViewById<android.view.View>(android.R.id.content)!!, message, com.google.android.material.snackbar.Snackbar.LENGTH_LONG)
            .setAction(actionLabel) { action() }.show()
    }
    /** The alarm sound labels the reminder screens offer (at least three). */
    fun load(context: Context): List<String> =
        context.resources.getStringArray(com.talrivan.cgm.R.array.remind_sounds).toList()
    /** The screen state set through MainViewModel.setAppState (0 none, [USER] a profile screen). */
    @JvmField var screenState = 0
    const val USER = 1

    /** The days that hold readings, for the daily calendar's marks (the map of [groupedData]). */
    @JvmField val dateEvents = groupedData
    /** Each day's readings of [groupedData] as chart entries (x = base, y = glucose), in the same order. */
    @JvmField val dailyEntries = ArrayList<List<com.github.mikephil.charting.data.Entry>>()
    /** Copies [input] into the file at [path] (replacing it), closes [input] and returns the file. */
    fun saveStream(input: java.io.InputStream, path: String): java.io.File {
        val file = java.io.File(path)
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file
    }

    /** Asks [title] / [message] on [activity]; confirming runs [onConfirm], cancelling only closes the dialog. */
    fun showConfirmDialog(activity: android.app.Activity, title: String, message: String, onConfirm: () -> Unit) {
        androidx.appcompat.app.AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    /** Sensor states the service sets on the real-time screens ([deviceState]): warm-up over, a scan waiting for its sensor, a scan timed out, sensor life over, and no sensor linked. */
    const val readyStatus = stateReady
    const val pendingStatus = stateProcessing
    const val failedStatus = stateError
    const val expiredStatus = stateExpired
    const val idleStatus = stateNoSignal

    /** The sensor state the real-time screens show now. */
    val currentStatus: Int get() = deviceState

    /** [connectState] values: the link stopped (0), linked and waiting for the key exchange (1), active (connected, 5). */
    const val stateStopped = 0
    const val stateWaiting = 1
    const val stateActive = connectedState

    /** The Bluetooth device of the sensor chosen for the link, null before any. */
    val boundDevice: android.bluetooth.BluetoothDevice? get() = app.common.bluetooth?.device

    /** Whole days from [start] to [end] (ms), as the sensor screen counts the days left. */
    fun daysBetween(start: Long, end: Long): Long = (end - start) / (24 * 60 * 60 * 1000L)

    /** A phone number with its middle four digits masked, e.g. 138****5678; shorter numbers stay as they are. */
    fun formatPhone(phone: String): String =
        if (phone.length == 11) phone.substring(0, 3) + "****" + phone.substring(7) else phone
}
