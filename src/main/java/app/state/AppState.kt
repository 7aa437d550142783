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
    /** Connect screen in front: 0 none, 1 BLE list, 2 code scan, 3 typed SN. */
    @JvmField var activeScreen = 0
    /** "CGM_" + last four SN characters, from the scanned code and from the typed SN. */
    @JvmField var scanDeviceName = ""
    @JvmField var snDeviceName = ""
    /** The sensor chosen for the current link. */
    @JvmField var connectedDevice: com.talrivan.blepro.Bluetooth? = null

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

    /** Days in [month] (1 to 12) of [year]. */
    fun daysInMonth(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }
}
