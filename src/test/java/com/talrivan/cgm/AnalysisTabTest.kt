package com.talrivan.cgm

import adapters.CheckBoxViewHolder
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.bean.DeviceEntity
import app.device.data.DeviceDataEntity
import app.viewmodel.FileOpenAction
import app.state.AppState
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.blepro.utils.getDateInfo
import com.talrivan.blepro.utils.getTimestamp
import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import com.talrivan.cgm.ui.analysis.AnalysisFragment
import com.talrivan.cgm.ui.analysis.DailyFragment
import com.talrivan.cgm.ui.analysis.GluFragment
import com.talrivan.cgm.ui.analysis.ReportActivity
import java.io.File
import java.net.URL
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The analysis tab (daily page, analysis page, report) as a signed-in user with a bound sensor
 * sees it: the readings are stored in the app's database, the app started from its launcher
 * against the stub server, and the second bottom tab tapped.
 */
@RunWith(RobolectricTestRunner::class)
class AnalysisTabTest : AppTest() {
    private val address = "C0:11:22:33:44:55"
    override val patienceMs = 20_000L

    @Before
    fun start() {
        AppTest.forgetFileProviderRoots()
        // The day groups and AGP lines live in a process-wide object that outlasts a test.
        AppState.groupedData.clear()
        AppState.dailyEntries.clear()
        AppState.percentileLines = emptyList()
    }

    @Test
    fun aDayOfReadingsShowsItsTimeInRangeAndMeanOnTheDailyPage() {
        val main = mainWithReadings("13800005001", 1440)
        val daily = dailyPage(main)
        val binding = daily.binding!!
        assertEquals(listOf("横屏", "前一天", "后一天", "日历", "今天", "导出", "导入"),
            listOf(binding.prevButton, binding.nextButton, binding.todayButton, binding.weekButton,
                binding.monthButton, binding.exportButton, binding.importButton).map { it.text.toString() })

        // The page opens on today, which has no readings yet; the readings are yesterday's.
        binding.nextButton.performClick()
        waitFor("yesterday's readings") { binding.averageValueText.text.toString() == "5.9" }
        // Per ten readings: 1 very low, 1 low, 6 in range, 1 high and 1 very high (no diabetes: 3.9-7.8).
        assertEquals(listOf("20%", "60%", "20%"),
            listOf(binding.lowPercentText, binding.middlePercentText, binding.highPercentText).map { it.text.toString() })
        assertEquals(1440, binding.chart.data!!.getDataSetByIndex(1).entryCount)
        // The target range's lines, 70.2-180 mg/dL, labelled in mmol/L with one decimal.
        assertEquals(setOf("3.9", "10.0"), binding.chart.axisLeft.limitLines.map { it.label }.toSet())
    }

    @Test
    fun theAnalysisPageShowsSdCvAndAgpLinesFromTheReadings() {
        // Five whole days after the first 13 readings, which the analysis leaves out.
        val main = mainWithReadings("13800005002", 5 * 1440 + 13)
        waitFor("the AGP lines") { AppState.percentileLines.size == 5 }
        val analysis = analysisPage(dailyPage(main))
        val binding = analysis.binding
        waitFor("the statistics") { binding.ratioText.text.isNotEmpty() && binding.agpChart.data != null }

        // Mean 5.9, sample SD sqrt(67.4 * 720 / 7199) = 2.596, CV 2.596 / 5.9 = 44.0 %.
        assertEquals("5.9", binding.averageValue.text.toString())
        assertEquals("2.6", binding.rateText.text.toString())
        assertEquals("44.0", binding.ratioText.text.toString())
        assertEquals(listOf("60.0", "20.0", "20.0"),
            listOf(binding.shareText, binding.spreadText, binding.indexText).map { it.text.toString() })
        // One overlay line per day, and the AGP chart's percentile lines, hour by hour.
        assertEquals(5, binding.lineChart.data!!.dataSetCount)
        // Its target lines, 70.2-180 mg/dL, labelled in mmol/L with one decimal.
        assertEquals(setOf("3.9", "10.0"), binding.lineChart.axisLeft.limitLines.map { it.label }.toSet())
        val agp = binding.agpChart.data!!
        assertEquals(11, agp.dataSetCount)
        for ((index, level) in listOf(0 to 2.5f, 2 to 5f, 4 to 6f, 5 to 12f)) {
            val line = agp.getDataSetByIndex(index)
            assertEquals(25, line.entryCount)
            assertTrue(line.entries.all { it.y == level })
        }
    }

    @Test
    fun theReportButtonOpensTheServersReportAndItsPdfOpensThroughTheFileProvider() {
        val main = mainWithReadings("13800005003", 0)
        analysisPage(dailyPage(main)).binding.toggleText.performClick()
        val report = next(main) as ReportActivity
        val url = shadowOf(report.binding.webView).lastLoadedUrl
        assertTrue(url, url.startsWith(System.getProperty("cgm.baseUrl") + "report/"))
        assertTrue(URL(url).readText().contains("CGM_4455"))

        // "View" on the export message opens the saved PDF through the app's FileProvider (the
        // export itself draws the WebView, which has no size under Robolectric).
        val pdf = File(Environment.getExternalStorageDirectory(), "Documents/血糖报告-1.pdf")
        pdf.parentFile!!.mkdirs()
        pdf.writeText("%PDF-1.4")
        FileOpenAction(report, pdf.path, 1)()
        val view = shadowOf(report).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("content://com.talrivan.cgm.fileprovider/documents/" + Uri.encode(pdf.name), view.data.toString())
    }

    @Test
    fun anEmptyDayShowsNoDataWithoutACrash() {
        val main = mainWithReadings("13800005004", 0)
        val daily = dailyPage(main)
        val binding = daily.binding!!
        binding.nextButton.performClick()
        idle(100)
        val chart = binding.chart.data!!
        assertTrue(chart.dataSets.all { it.entryCount == 0 && it.label == "No Data" })
        assertEquals(listOf("0%", "0%", "0%"),
            listOf(binding.lowPercentText, binding.middlePercentText, binding.highPercentText).map { it.text.toString() })
        val analysis = analysisPage(daily).binding
        idle(100)
        assertEquals(null, analysis.agpChart.data)
        assertEquals("", analysis.rateText.text.toString())
    }

    @Test
    fun previousAndNextDayStopAtTheActivationMonthAndTheMonthsThirtieth() {
        val binding = dailyPage(mainWithReadings("13800005005", 0)).binding!!
        val (previousDay, nextDay) = binding.nextButton to binding.todayButton
        // Next day runs up to the 30th of this month (or the day after, once that is reached).
        var clicks = 0
        while (nextDay.isEnabled && clicks++ < 40) { nextDay.performClick(); idle(10) }
        assertFalse(nextDay.isEnabled)
        assertTrue(previousDay.isEnabled && binding.prevButton.isEnabled)
        val now = Calendar.getInstance()
        val thirtieth = getZeroTimestampByCalendar(getTimestamp(now[Calendar.YEAR], now[Calendar.MONTH], 30))
        assertTrue(getZeroTimestampByCalendar(viewModel.timestamp.value!!) - thirtieth in 0..25 * 3_600_000L)

        // Previous day runs back to the first of the activation month, and one day before it.
        clicks = 0
        while (previousDay.isEnabled && clicks++ < 80) { previousDay.performClick(); idle(10) }
        assertFalse(previousDay.isEnabled)
        assertTrue(nextDay.isEnabled && binding.prevButton.isEnabled)
        val dayBefore = Calendar.getInstance().apply {
            timeInMillis = viewModel.currentDevice.value!!.activateTimestamp
            set(Calendar.DAY_OF_MONTH, 1)
            add(Calendar.DAY_OF_MONTH, -1)
        }
        assertEquals(getDateInfo(dayBefore.timeInMillis), binding.dateText.text.toString())
    }

    @Test
    fun sixteenDaysOfReadingsShowSixteenOverlayLines() {
        // A sensor's readings over 16 whole days after the first 13, one each sample interval.
        val main = mainWithReadings("13800005006", 16 * 24 * 60 / AppState.sampleIntervalMinutes + 13)
        val binding = analysisPage(dailyPage(main)).binding
        waitFor("the overlay") { binding.lineChart.data != null }
        assertEquals(16, binding.lineChart.data!!.dataSetCount)
        // Day 2 is unticked; the list is bound again, its rows now showing other days, and every
        // day keeps its tick and its line.
        (binding.recyclerView.findViewHolderForAdapterPosition(1) as CheckBoxViewHolder).checkBox.performClick()
        binding.recyclerView.adapter!!.notifyDataSetChanged()
        idle(100)
        val ticked = (0 until 16).map { it != 1 }
        assertEquals(ticked, (0 until 16).map { (binding.recyclerView.findViewHolderForAdapterPosition(it) as CheckBoxViewHolder).checkBox.isChecked })
        assertEquals(ticked, binding.lineChart.data!!.dataSets.map { it.isVisible })
    }

    @Test
    fun theMeanShowsOneDecimalOnBothPages() {
        // Yesterday's 1435 readings average 5.894077 mmol/L, the 1422 analysed ones 5.898734.
        val daily = dailyPage(mainWithReadings("13800005007", 1435))
        daily.binding!!.nextButton.performClick()
        waitFor("yesterday's mean") { daily.binding!!.averageValueText.text.isNotEmpty() && daily.binding!!.lowPercentText.text != "0%" }
        assertEquals("5.9", daily.binding!!.averageValueText.text.toString())
        val analysis = analysisPage(daily).binding
        waitFor("the statistics") { analysis.ratioText.text.isNotEmpty() }
        assertEquals("5.9", analysis.averageValue.text.toString())
    }

    @Test
    fun eachStatisticOnTheAnalysisPageHasItsLabel() {
        val binding = analysisPage(dailyPage(mainWithReadings("13800005008", 0))).binding
        val values = listOf(binding.averageValue, binding.extraDays, binding.indexText, binding.maxValue, binding.minValue,
            binding.rateText, binding.ratioText, binding.shareText, binding.spreadText)
        // Each value's label stands right after it, as TIR's does.
        assertEquals(listOf("Mean", "Readings", "Below range %", "Max", "Min", "SD", "CV %", "TIR %", "Above range %"),
            values.map { value -> (value.parent as ViewGroup).let { (it.getChildAt(it.indexOfChild(value) + 1) as TextView).text.toString() } })
    }

    /**
     * Signs a new user in, binds a sensor for them (registered on the server, stored as bound) with
     * [count] readings one sample interval (a minute) apart up to yesterday 23:59, starts the app again and returns its
     * main screen once the readings are loaded. The glucose repeats per ten readings: 2.5, 3.5,
     * 5.0 (four times), 6.0 (twice), 9.0 and 12.0 mmol/L (mean 5.9).
     */
    private fun mainWithReadings(phone: String, count: Int): MainActivity {
        completeProfile(signIn(phone))
        val userId = viewModel.userInfo.value!!.userId
        val step = AppState.sampleIntervalMinutes * 60_000L
        val end = getZeroTimestampByCalendar(System.currentTimeMillis()) - step
        val first = end - (count - 1) * step
        val device = DeviceEntity("$userId $address", address, "CGM_4455", "", userId, "SN00004455", "1.0", "CG01", "2.0",
            2.5f, 3.5f, true, 2, first - 3_600_000L, "", first + 14 * 86_400_000L, "", 0L, "", 0)
        runBlocking { viewModel.addDevice(device) }
        waitFor("the registered sensor") { runBlocking { viewModel.repository.daos.getBoundDevice(userId) }?.deviceId?.isNotEmpty() == true }
        val pattern = floatArrayOf(2.5f, 3.5f, 5f, 5f, 5f, 5f, 6f, 6f, 9f, 12f)
        val readings = (0 until count).map { i ->
            val time = first + i * step
            val glucose = pattern[i % 10]
            DeviceDataEntity("$userId $address ${i + 1}", userId, i + 1, time, StringUtil.stringFromDate(Date(time), "yyyy-MM-dd HH:mm:ss"),
                time, "", address, "CGM_4455", glucose * 2.5f + 3.5f, 36.5f, glucose, false,
                (time - getZeroTimestampByCalendar(time)).toFloat(), 0, 0, 0)
        }
        runBlocking { viewModel.insertAllData(readings) }

        val main = restartToMain()
        waitFor("the bound sensor") { viewModel.currentDevice.value != null }
        // MainActivity's observer of the current device loads them (the sensor's data cycle).
        waitFor("the stored readings") { viewModel.glucoseData.value?.size == count }
        return main
    }

    /** The analysis tab opened by a tap on its bottom item, on its first page. */
    private fun dailyPage(main: MainActivity): DailyFragment {
        // The bottom bar drops taps within half a second of the last one (the clock starts at 0 here).
        idle(600)
        main.findViewById<View>(R.id.dailyFragment)!!.performClick()
        lateinit var glu: GluFragment
        waitFor("the analysis tab") {
            (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
                .primaryNavigationFragment as? GluFragment)?.also { glu = it } != null
        }
        waitFor("the daily page") { glu.childFragmentManager.fragments.any { it is DailyFragment && it.binding != null } }
        val daily = glu.childFragmentManager.fragments.filterIsInstance<DailyFragment>().single()
        waitFor("the day shown") { daily.binding!!.dateText.text.isNotEmpty() }
        return daily
    }

    /** The analysis tab's second page, opened by its tab from the [daily] page. */
    private fun analysisPage(daily: DailyFragment): AnalysisFragment {
        val glu = daily.parentFragment as GluFragment
        glu.binding!!.tabLayout.getTabAt(1)!!.select()
        waitFor("the analysis page") { glu.childFragmentManager.fragments.any { it is AnalysisFragment && it._binding != null } }
        return glu.childFragmentManager.fragments.filterIsInstance<AnalysisFragment>().single()
    }
}
