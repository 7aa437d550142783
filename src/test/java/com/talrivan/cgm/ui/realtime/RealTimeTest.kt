/*
 * Tests the real-time tab and the screens it opens for a signed-in user whose bonded sensor has a
 * stored history of readings. The tests cover the chart's two windows, the 6-hour range, tab
 * reselection, the low-event list, today's clock-ins, the event history, the home view's value,
 * mean and alarm lines, and the floating window. Every test starts from mainWithReadings, which
 * stores the sensor and 190 readings through the view model's repository, restarts to MainActivity
 * and waits until all 190 are loaded. inWindow recounts from that loaded list how many readings a
 * window should hold, so chart counts are checked against an independent tally.
 * AppState.rangeHours is static and is reset to 24 before each test.
 */
package com.talrivan.cgm.ui.realtime

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import app.bean.DeviceEntity
import app.chart.GluChartRenderer
import app.device.data.DeviceDataEntity
import app.event.data.EventEntity
import app.state.AppState
import app.viewmodel.MainViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.blepro.utils.getNextHourTimestamp
import com.talrivan.cgm.AppTest
import com.talrivan.cgm.MainActivity
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.ClockInData
import com.talrivan.cgm.retrofit.FingerPrickActionData
import com.talrivan.cgm.service.FloatingWindowService
import com.talrivan.cgm.ui.user.clock.ClockInRecordActivity
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/**
 * The real-time tab of a signed-in user whose bound sensor has stored readings: the app started
 * from its launcher against the stub server, the readings put where the app reads them.
 */
@RunWith(RobolectricTestRunner::class)
class RealTimeTest : AppTest() {
    /**
     * JUnit makes a new instance per test, so now is fixed within one test and shared by the
     * stored rows and the expected dates.
     */
    private val now = System.currentTimeMillis()
    private val address = "C0:00:00:00:12:34"

    @Before
    fun start() {
        AppState.rangeHours = 24
    }

    @Test
    fun readingsFillTheChartTheValueAndTheLimitLines() {
        val main = mainWithReadings("13900000101")
        val tab = shown(main) as RealTimeFragment
        val b = tab.binding!!
        val vm = tab.viewModel
        // Both sets: the day-earlier window behind the current one.
        val data = b.chart.data!!
        // Index 1 is the current day and index 0 the day before. The earlier set is non-empty
        // because the readings reach back about 47 hours.
        assertEquals(2, data.dataSetCount)
        assertEquals(inWindow(vm, 24, 0), data.getDataSetByIndex(1).entryCount)
        assertEquals(inWindow(vm, 24, 1), data.getDataSetByIndex(0).entryCount)
        assertTrue(inWindow(vm, 24, 1) > 0)
        assertEquals("6.1", b.tvGlucose.text.toString())
        assertEquals("6.1 mmol/L", b.latestValueText.text.toString())
        // The glucose settings install the zone renderer and the low and high limit lines.
        assertTrue(b.chart.renderer is GluChartRenderer)
        val limits = b.chart.axisRight.limitLines.map { it.limit }
        // The stub server's target range, 70.2-180 mg/dL, in mmol/L.
        assertEquals(listOf(3.9f, 10.0f), limits.sorted())
        // The window's highest reading, and the export of its readings.
        assertEquals("12.0", b.tvMaxValue.text.toString())
        b.exportButton.performClick()
        // single() fails unless the export wrote exactly one file into the public Documents
        // directory.
        val exported = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).listFiles()!!.single()
        assertEquals(inWindow(vm, 24, 0) + 1, exported.readLines().size)
    }

    @Test
    fun sixHoursNarrowTheWindow() {
        val main = mainWithReadings("13900000102")
        val tab = shown(main) as RealTimeFragment
        tab.binding!!.root.findViewById<View>(R.id.selectRange6h).performClick()
        idle(100)
        assertEquals(6, AppState.rangeHours)
        val chart = tab.binding!!.chart
        // The current set holds only the last six hours' readings, fewer than the 24-hour count.
        assertEquals(inWindow(tab.viewModel, 6, 0), chart.data!!.getDataSetByIndex(1).entryCount)
        assertTrue(inWindow(tab.viewModel, 6, 0) < inWindow(tab.viewModel, 24, 0))
        // 360 is 6 × 60.
        assertEquals(360f, chart.xAxis.axisMaximum)
    }

    @Test
    fun reselectingTheTabKeepsTheNavigationWorking() {
        val main = mainWithReadings("13900000103")
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Selections are spaced 600 ms apart, past the half-second in which the bottom bar drops
        // taps.
        idle(600)
        // Reselecting the shown tab must keep the real-time fragment, and a later switch must
        // still move the nav controller.
        nav.selectedItemId = R.id.mainFragment
        idle(600)
        assertTrue(shown(main) is RealTimeFragment)
        nav.selectedItemId = R.id.userFragment
        idle(600)
        assertEquals(R.id.userFragment, navHost(main).navController.currentDestination!!.id)
    }

    @Test
    fun theEventListShowsALowAsLow() {
        // A high (type 1, 11.5) and a low (type 2, 3.2). Each event's type also sets how many
        // hours before now it happened.
        val main = mainWithReadings("13900000104") { vm, userId ->
            vm.repository.daos.saveItem(listOf(event(userId, 1, 11.5f), event(userId, 2, 3.2f)))
        }
        val tab = shown(main) as RealTimeFragment
        tab.binding!!.prevButton.performClick()
        val events = next(main) as EventActivity
        val pager = events.findViewById<ViewPager2>(R.id.view_pager)
        // Page 1 holds the low events. The wait is for a low fragment whose view already shows
        // 3.2, since the page fills after the switch.
        pager.currentItem = 1
        waitFor("the low events") { events.supportFragmentManager.fragments.any { it is EventLowFragment && "3.2" in texts(it.view!!) } }
        val low = events.supportFragmentManager.fragments.first { it is EventLowFragment }
        assertTrue(texts(low.view!!).containsAll(listOf("低血糖", "3.2")))
        assertTrue("高血糖" !in texts(low.view!!))
    }

    @Test
    fun theHomeViewListsTodaysClockIns() {
        val main = mainWithReadings("13900000105") { vm, userId ->
            vm.insertClockIn(userId, ClockInData(null, now - 60_000, 5, FingerPrickActionData(1, 6.5f)))
        }
        val tab = shown(main) as RealTimeFragment
        val home = tab.childFragmentManager.findFragmentById(R.id.homeView) as RealTimeGluFragment
        // Exactly one row in today's list, which is shown while the empty view is hidden.
        waitFor("today's clock-ins") { home.binding!!.recordList.adapter?.itemCount == 1 }
        assertEquals(View.VISIBLE, home.binding!!.recordList.visibility)
        assertEquals(View.GONE, home.binding!!.emptyView.visibility)
        home.binding!!.clockInRecordButton.performClick()
        assertEquals(ClockInRecordActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        home.binding!!.deviceButton.performClick()
        assertEquals(DeviceActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theEventHistoryRowsShowTheirDates() {
        val main = mainWithReadings("13900000108") { vm, userId -> vm.repository.daos.saveItem(listOf(event(userId, 1, 11.5f))) }
        val home = (shown(main) as RealTimeFragment).childFragmentManager.findFragmentById(R.id.homeView) as RealTimeGluFragment
        home.binding!!.eventRecordButton.performClick()
        val history = next(main) as EventRecordActivity
        // The high's month and day (as its string orders them), before its time.
        val date = SimpleDateFormat("MMM d", Locale.getDefault()).format(now - HOUR)
        // Both texts come from default-locale formats of the event's time, one hour before now, so
        // the check holds in any locale.
        waitFor("the event's row") { date in texts(history.window.decorView) }
        assertTrue(texts(history.window.decorView).containsAll(listOf("11.5", SimpleDateFormat("HH:mm", Locale.getDefault()).format(now - HOUR))))
    }

    @Test
    fun theHomeViewShowsItsValueMeanAndLimitsWithOneDecimal() {
        // 6.0833 must be shown rounded to 6.1.
        val main = mainWithReadings("13900000107", newest = 6.0833f)
        val home = (shown(main) as RealTimeFragment).childFragmentManager.findFragmentById(R.id.homeView) as RealTimeGluFragment
        val b = home.binding!!
        waitFor("the newest value and the mean") { b.glucoseText.text.isNotEmpty() && main.viewModel.averageGlucose.value != null }
        assertEquals("6.1", b.glucoseText.text.toString())
        assertEquals(StringUtil.floatToString(1, main.viewModel.averageGlucose.value!!), b.recordValue.text.toString())
        // The stub server's low and high alarms, 70.2 and 180 mg/dL, in mmol/L.
        assertEquals(listOf("3.9", "10.0"), b.chart.axisLeft.limitLines.map { it.label })
        // A new high alarm level, 198 mg/dL, replaces the lines rather than adding two more.
        main.viewModel.updateSetting(com.google.gson.JsonObject().apply { addProperty("high", 198) })
        waitFor("the new high line") { "11.0" in b.chart.axisLeft.limitLines.map { it.label } }
        // 11.0 (198 / 18) replaces 10.0 (180 / 18), and 3.9 (70.2 / 18) stays.
        assertEquals(listOf("3.9", "11.0"), b.chart.axisLeft.limitLines.map { it.label })
    }

    @Test
    fun theFloatingWindowShowsTheCurrentValue() {
        val main = mainWithReadings("13900000106")
        // With overlay drawing and fine location allowed, leaving for the user tab must start
        // FloatingWindowService.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        idle(600)
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.userFragment
        var intent: Intent? = null
        waitFor("the floating window") {
            // generateSequence drains queued service starts until a FloatingWindowService intent
            // turns up or none are left; other starts are dropped.
            intent = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
                .firstOrNull { it.component!!.className == FloatingWindowService::class.java.name }
            intent != null
        }
        val service = Robolectric.buildService(FloatingWindowService::class.java, intent).create().get()
        idle(100)
        assertEquals("6.1 mmol/L", (service.floatingView as TextView).text.toString())
    }

    /** Readings of the window of [hours] ([daysBack] days earlier) among the stored ones. */
    private fun inWindow(vm: MainViewModel, hours: Int, daysBack: Int): Int {
        // The window ends at the hour mark getNextHourTimestamp gives for AppState.currentTime,
        // less daysBack days. It reaches hours back with both ends included, and readings up to 13
        // minutes after activation are left out. For hours 24 and daysBack 1, it counts from 48 to
        // 24 hours before that mark.
        val end = getNextHourTimestamp(AppState.currentTime, 1) - daysBack * DAY
        val activated = vm.currentDevice.value!!.activateTimestamp + 13 * 60_000
        return vm.deviceList.value!!.count { it.timestamp in end - hours * HOUR..end && it.timestamp > activated }
    }

    /**
     * A new user signs in and completes the profile; a sensor bound to them with two days of
     * readings (every 15 minutes, the [newest] five minutes ago, the others 3 to 12) is
     * stored, with whatever [more] stores; then the app starts again to its main screen and loads
     * the readings as it does for the bound sensor.
     */
    private fun mainWithReadings(phone: String, newest: Float = 6.1f, more: suspend (MainViewModel, String) -> Unit = { _, _ -> }): MainActivity {
        // Past the guide (left unopened), which the next start then skips.
        shadowOf(completeProfile(signIn(phone))).nextStartedActivity
        val vm = viewModel
        val userId = vm.userInfo.value!!.userId
        // Activation three days back puts every reading, the oldest about 47 hours old, well past
        // the 13-minute cut-off.
        val activated = now - 3 * DAY
        // Bonded to the new user and keyed by user id and address.
        val device = DeviceEntity("$userId $address", address, "CGM_1234", "d1", userId, "S1234", "1.0", "C1234", "1.0",
            2.5f, 1.0f, true, 2, activated, "", activated + 15 * DAY, "", now, "", 0)
        // k = 0 is 5 minutes old and each step is 15 minutes older, so k = 189 is 5 + 189 × 15 =
        // 2840 minutes old, about 47 hours. Sequence numbers run from 190 for the newest down to
        // 1.
        val readings = (0 until 190).map { k ->
            val time = now - 5 * 60_000 - k * 15 * 60_000L
            DeviceDataEntity("$userId $address ${190 - k}", userId, 190 - k, time, "t$k", time, "", address, "CGM_1234",
                20f, 36f, if (k == 0) newest else 3f + k % 10, false, 0f, 0, 0, 0)
        }
        var stored = false
        // The saves run in the view model's scope; the flag lets the test thread wait until they
        // and more have finished before the restart.
        vm.viewModelScope.launch {
            vm.repository.daos.saveItem(device)
            vm.repository.daos.saveItem(readings)
            more(vm, userId)
            stored = true
        }
        waitFor("the stored readings") { stored }

        val main = restartToMain()
        // Loading starts only once the restarted view model has the bound sensor and the settings.
        // It is done when all 190 readings are in and isLoading is false.
        waitFor("the bound sensor and the settings") { main.viewModel.currentDevice.value != null && main.viewModel.actionTypeInfo.value != null }
        main.viewModel.startDeviceLoad(userId, address)
        waitFor("the readings") { main.viewModel.deviceList.value?.size == 190 && main.viewModel.isLoading.value == false }
        idle(100)
        return main
    }

    private fun event(userId: String, type: Int, value: Float) =
        EventEntity("$userId $address $type", userId, type, now - type * HOUR, "t$type", now, "", address, "CGM_1234", type, value, 0f, "d1", false)

    private fun navHost(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun shown(main: MainActivity) = navHost(main).childFragmentManager.primaryNavigationFragment

    /** The texts of the text views under [view]. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        /**
         * Milliseconds: 3,600,000 in an hour, 86,400,000 in a day.
         */
        const val HOUR = 3600_000L
        const val DAY = 24 * HOUR
    }
}
