/*
 * Shows one day of glucose readings on a line chart with summary figures, and imports readings
 * from a spreadsheet. onCreateView configures the chart, gives each button a DailyActionListener
 * with its own code, and observes view-model LiveData through DailyChartUpdater. updateCharts
 * computes time-in-range and mean values, posts them to the view model and redraws the current and
 * raw lines. Importing runs in order: onActivityResult parses the first sheet, moves the current
 * device's activation window so the rows end near now, then calls loadRecords, which dates each
 * row from that activation time and stores it.
 */
package com.talrivan.cgm.ui.analysis

import app.analysis.AxisLabelFormatter
import app.analysis.DailyActionListener
import app.analysis.DailyChartUpdater
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.chart.ChartMarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.gson.JsonObject
import com.talrivan.blepro.data.CgmData
import com.talrivan.blepro.data.RecordList
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import com.talrivan.cgm.MainApplication
import com.talrivan.utilpro.AlgorithmUtil
import app.binding.DailyFragmentBinding
import app.device.data.DeviceDataEntity
import app.view.sequence.LegacyInsetsController
import app.view.sequence.ModernInsetsController
import java.util.Date
import kotlin.math.roundToInt
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.ss.usermodel.WorkbookFactory
import app.state.AppState
import androidx.core.view.SoftwareKeyboardControllerCompat
import app.viewmodel.MainViewModel
import app.viewmodel.DateFormatUtil
import app.viewmodel.ObserverDelegate

class DailyFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the `!!` uses, including all of
     * updateCharts, need the view to exist.
     */
    var binding: DailyFragmentBinding? = null

    lateinit var viewModel: MainViewModel

    /**
     * Sets the x-axis span: 24 × 3600 × 1000 = 86,400,000 ms, a whole day measured from 0.
     */
    val visibleHours = 24

    /**
     * onActivityResult acts only on results carrying this code.
     */
    val filePickerRequestCode = 42

    val weekDayLabels = listOf("日", "一", "二", "三", "四", "五", "六")

    override fun onResume() {
        super.onResume()
        // Returns without changes when the fragment is not attached to an activity.
        val activityWindow = activity?.window ?: return
        val decorView = activityWindow.decorView
        val config = SoftwareKeyboardControllerCompat(decorView)
        // Window.insetsController exists only from API 30, so older devices use the Window-based
        // controller.
        val controller = if (Build.VERSION.SDK_INT >= 30) {
            // Asking for light status bars makes the status-bar icons dark.
            ModernInsetsController(activityWindow.insetsController, config).also { it.window = activityWindow }
        } else {
            LegacyInsetsController(activityWindow, config)
        }
        controller.setAppearanceLightStatusBars(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(2131492990, container, false)
        binding = DailyFragmentBinding.bind(view)

        val application = requireActivity().application
        // The view model belongs to the application, not to this fragment, so its values outlive
        // this view.
        viewModel = (application as MainApplication).viewModel

        val root = binding!!.root

        // The seven buttons differ only by the code passed with the fragment to
        // DailyActionListener.
        binding!!.importButton.setOnClickListener(DailyActionListener(this, 6))
        binding!!.prevButton.setOnClickListener(DailyActionListener(this, 0))
        binding!!.nextButton.setOnClickListener(DailyActionListener(this, 1))
        binding!!.todayButton.setOnClickListener(DailyActionListener(this, 2))
        binding!!.weekButton.setOnClickListener(DailyActionListener(this, 3))
        binding!!.monthButton.setOnClickListener(DailyActionListener(this, 4))
        binding!!.exportButton.setOnClickListener(DailyActionListener(this, 5))

        val markerView = ChartMarkerView(requireContext())
        markerView.setChartView(binding!!.chart)
        binding!!.chart.marker = markerView

        binding!!.chart.description.isEnabled = false
        binding!!.chart.legend.isEnabled = false
        binding!!.chart.axisRight.setDrawLabels(false)
        binding!!.chart.axisRight.setDrawGridLines(false)

        val leftAxis = binding!!.chart.axisLeft
        // The left axis starts at 0 to 16. updateCharts later raises the maximum when readings
        // exceed it.
        leftAxis.removeAllLimitLines()
        leftAxis.axisMinimum = 0f
        leftAxis.axisMaximum = 16f
        leftAxis.textColor = -0x1000000

        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and binding is cleared.
        viewModel.timestamp.observe(viewLifecycleOwner, ObserverDelegate(3, DailyChartUpdater(this, 0)))
        viewModel.actionTypeInfo.observe(viewLifecycleOwner, ObserverDelegate(3, DailyChartUpdater(this, 1)))
        viewModel.timeInRange.observe(viewLifecycleOwner, ObserverDelegate(3, DailyChartUpdater(this, 2)))
        viewModel.maxValue.observe(viewLifecycleOwner, ObserverDelegate(3, DailyChartUpdater(this, 3)))
        viewModel.meanGlucose.observe(viewLifecycleOwner, ObserverDelegate(3, DailyChartUpdater(this, 4)))
        viewModel.minValue.observe(viewLifecycleOwner, ObserverDelegate(3, DailyChartUpdater(this, 5)))
        viewModel.aboveRangePercent.observe(viewLifecycleOwner, ObserverDelegate(3, DailyChartUpdater(this, 6)))
        viewModel.belowRangePercent.observe(viewLifecycleOwner, ObserverDelegate(3, DailyChartUpdater(this, 7)))
        viewModel.inRangeEnd.observe(viewLifecycleOwner, ObserverDelegate(3, DailyChartUpdater(this, 8)))
        // The page opens on today until another day is picked (what the "today" button does).
        if (viewModel.timestamp.value == null) DailyActionListener(this, 4).onClick(null)

        // The chart is set up before the observers can draw into it.
        return root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled pickers, other request codes and empty results are ignored.
        if (requestCode == filePickerRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            /* Left out: an R8-made static no library has (README)
            android.support.v4.media.session.f.A(requireActivity(), uri)
            */

            requireActivity().contentResolver.openInputStream(uri!!)?.use { stream ->
                WorkbookFactory.create(stream).use { workbook ->
                    val sheet = workbook.getSheetAt(0)
                    val tipRecord = RecordList()
                    for (row in sheet!!) {

                        // Every row starts with data -1 and the same trend value, because only
                        // columns 0–2 are read from the sheet.
                        val cgmData = CgmData()
                        cgmData.data = -1.0.toFloat()
                        cgmData.trend = 0x1f4

                        // Row 0 is skipped as the header. Columns after index 2 are ignored.
                        if(row.rowNum != 0){
                            for(cell in row){
                                val cellStr: String = when (cell.cellType) {
                                    CellType.STRING -> cell.stringCellValue
                                    // Numeric cells come back as a Double string such as "3.0", so
                                    // seqNo goes through toFloat before toInt.
                                    CellType.NUMERIC -> cell.numericCellValue.toString()
                                    else -> ""
                                }
                                when(cell.columnIndex){
                                    // Sheet numbers count from 1 and seqNo from 0: a cell of 1.0
                                    // gives seqNo 0.
                                    0-> cgmData.seqNo = cellStr.toFloat().toInt() - 1
                                    1-> cgmData.currentWe = cellStr.toFloat()
                                    2-> cgmData.temp = cellStr.toFloat()
                                }
                            }
                            tipRecord.list.add(cgmData)
                        }

                    }
                    tipRecord.size = tipRecord.list.size

                    // 更新模拟设备信息

                    val device = viewModel.currentDevice.value
                    // With no current device, no activation window is set. loadRecords then also
                    // stores nothing.
                    device?.run {

                        // Activation is placed one minute per row before now: 1440 rows put it
                        // 86,400,000 ms (24 h) earlier.
                        activateTimestamp = System.currentTimeMillis() - tipRecord.size * 60 * 1000
                        activateTime = StringUtil.stringFromDate(Date(activateTimestamp), "yyyy-MM-dd HH:mm:ss")

                        // 21 × 24 × 60 × 60 × 1000 = 1,814,400,000 ms (21 days). This still fits
                        // in an Int before it is added to the Long.
                        lastTimestamp = activateTimestamp + 21 * 24 * 60 * 60 * 1000
                        lastTime = StringUtil.stringFromDate(Date(lastTimestamp), "yyyy-MM-dd HH:mm:ss")

                        statusState = 2
                        val jsonObj = JsonObject()
                        // The uploaded status 2 and times match the fields just set on the device.
                        jsonObj.addProperty("id", deviceId)
                        jsonObj.addProperty("status", 2)
                        jsonObj.addProperty("activeTime", activateTimestamp)
                        jsonObj.addProperty("lastTime", lastTimestamp)
                        viewModel.uploadStatus(this, jsonObj)
                    }

                    // 保存到数据为测试数据
                    loadRecords(tipRecord)

                }
            }
        }
    }

    /**
     * Draws the shown day: [linePoints] carry the day's readings (each Entry's data is its
     * DeviceDataEntity), [currentPoints] and [rawPoints] are the current and raw lines.
     */
    fun renderSeries(linePoints: List<Entry>, currentPoints: List<Entry>, rawPoints: List<Entry>) {
        // Entries whose data is not a DeviceDataEntity are dropped. They add nothing to the
        // statistics, but the line lists still draw unchanged.
        updateCharts(linePoints.mapNotNull { it.data as? DeviceDataEntity }, currentPoints, rawPoints)
    }

    fun updateCharts(records: List<DeviceDataEntity>, currentData: List<Entry>, rawData: List<Entry>) {

        // Only the records' glucose values go to AlgorithmUtil. The drawn lines come from
        // currentData and rawData.
        val glucoseValues = ArrayList<Float>(records.size)
        for (record in records) {
            glucoseValues.add(record.data)
        }
        val glucoseArray = glucoseValues.toFloatArray()

        // 按用户设备类型选择算法的数据源
        val tir = viewModel.userInfo.value?.let {
            // Maps drType to a data source: 0→0, 1 or 2→1, 3→3, 4→2, anything else→5. With no user
            // info, source 5 is used.
            val dataSource = when (it.drType) {
                0 -> 0
                1,2 -> 1
                3 -> 3
                4 -> 2
                else -> 5
            }
            AlgorithmUtil.calcTir(glucoseArray, dataSource)
        } ?: AlgorithmUtil.calcTir(glucoseArray, 5)

        // Only the TIR fractions at indexes 0 and 1 make up inRangeEnd. For example, tir = [0.5,
        // 0.2, 0.1, 0.15, 0.05] gives 50 + 20 = 70.
        viewModel.inRangeEnd.postValue ((tir[0] * 100f).roundToInt() + (tir[1] * 100f).roundToInt())

        // An empty day posts 0 rather than a computed remainder.
        if(records.isEmpty()){
            viewModel.belowRangePercent.postValue(0)
        }
        else{
            // This is the remainder after indexes 0, 1, 3 and 4, so the three posted percentages
            // always add to 100 despite rounding. The example above gives 100 − 50 − 20 − 15 − 5 =
            // 10.
            viewModel.belowRangePercent.postValue(100 - (tir[0] * 100f).roundToInt() - (tir[1] * 100f).roundToInt() - (tir[3] * 100f).roundToInt() - (tir[4] * 100f).roundToInt())
        }
        // In the example above: 15 + 5 = 20.
        viewModel.aboveRangePercent.postValue((tir[3] * 100f).roundToInt() + (tir[4] * 100f).roundToInt())

        val avgGlucose = AlgorithmUtil.calcMeanGlucose(glucoseArray)
        // The mean is passed through convertValue before posting, like the axis thresholds below.
        viewModel.meanGlucose.postValue(viewModel.convertValue(avgGlucose))


        val xAxis = binding!!.chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Granularity is one sample interval in milliseconds, so labels fall at least one sample
        // apart.
        xAxis.granularity = AppState.sampleIntervalMinutes * 60 * 1000.0f
        xAxis.labelCount = 4
        xAxis.axisMinimum = 0f
        val axisMax = visibleHours * 3600 * 1000
        xAxis.axisMaximum = axisMax.toFloat()
        xAxis.valueFormatter = AxisLabelFormatter(3)
        xAxis.setDrawGridLines(false)

        // Min and max come from the current line only. An empty list posts 0 for both.
        val tempMin = (currentData.minByOrNull { it.y })?.y ?: 0f
        val tempMax = (currentData.maxByOrNull { it.y })?.y ?: 0f

        viewModel.minValue.postValue(tempMin)
        viewModel.maxValue.postValue(tempMax)

        val currentYMax = (currentData.maxByOrNull { it.y })?.y ?: 0f
        val rawYMax = (rawData.maxByOrNull { it.y })?.y ?: 0f
        var yAxisMax = currentYMax
        // Takes the larger of the two line peaks. When they are equal, rawYMax is used with the
        // same result.
        if(!(currentYMax > rawYMax)){
            yAxisMax = rawYMax
        }
        val leftAxis = binding!!.chart.axisLeft
        // Steps the axis top to 16, 20 or 24 in converted units. For example, a peak of
        // convertValue(18) gets 20, and exactly convertValue(20) also stays at 20.
        if(yAxisMax > viewModel.convertValue(20f)){
            leftAxis.axisMaximum = viewModel.convertValue(24f)
        }
        else{
            if(yAxisMax > viewModel.convertValue(16f)){
                leftAxis.axisMaximum = viewModel.convertValue(20f)
            }
            else{
                leftAxis.axisMaximum = viewModel.convertValue(16f)
            }
        }

        // An empty list gets the label "No Data". With the legend disabled, labels do not appear
        // on the chart.
        val currentDataSet = if(currentData.isEmpty()){
            LineDataSet(currentData, "No Data")
        }
        else{
            LineDataSet(currentData, "")
        }
        currentDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        currentDataSet.color = requireContext().getColor(2131099698)
        currentDataSet.setDrawCircles(false)
        currentDataSet.setDrawCircleHole(false)
        currentDataSet.setDrawValues(false)
        currentDataSet.lineWidth = 2f
        currentDataSet.axisDependency = YAxis.AxisDependency.LEFT
        currentDataSet.cubicIntensity = 0.15f
        val rawDataSet = if(rawData.isEmpty()){
            LineDataSet(rawData, "No Data")
        }
        else{
            LineDataSet(rawData, "")
        }
        rawDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        rawDataSet.color = requireContext().getColor(2131099693)
        rawDataSet.setDrawCircles(false)
        rawDataSet.setDrawCircleHole(false)
        rawDataSet.setDrawValues(false)
        rawDataSet.lineWidth = 2f
        rawDataSet.axisDependency = YAxis.AxisDependency.LEFT
        rawDataSet.cubicIntensity = 0.15f
        // Data sets are drawn in order, so the current line is painted over the raw line.
        val lineData = LineData(rawDataSet, currentDataSet)
        binding!!.chart.setData(lineData)

        // invalidate makes the chart redraw with the new data and axis limits.
        binding!!.chart.invalidate()
    }

    // 将导入的记录转换为数据实体并保存
    fun loadRecords(list: RecordList) {

        // Nothing is stored without a current device. A missing userInfo makes the `!!` below
        // throw.
        viewModel.currentDevice.value?.let { device ->
            val deviceEntities = mutableListOf<DeviceDataEntity>()
            for(i in 0 until list.size){

                // Each row's read time is taken separately, so createTimestamp can differ slightly
                // between rows.
                val currentTimeMillis = System.currentTimeMillis()
                // Reading time is activation plus seqNo sample intervals. With a 1-minute
                // interval, seqNo 5 lands 300,000 ms after activation. This depends on
                // onActivityResult updating the device before calling this method.
                val activateTimestamp = device.activateTimestamp + list.list.get(i).seqNo * AppState.sampleIntervalMinutes * 60 * 1000

                // The id joins user, device address and seqNo, so importing the same row again for
                // the same device gives the same id.
                val entity = DeviceDataEntity(
                    id = "${viewModel.userInfo.value?.userId} ${device.address} ${list.list.get(i).seqNo}",
                    userId = viewModel.userInfo.value?.userId!!,
                    seqNo = list.list.get(i).seqNo,
                    timestamp = activateTimestamp,
                    time = DateFormatUtil.format(activateTimestamp, "yyyy-MM-dd HH:mm:ss", "stringFromDate(...)"),
                    createTimestamp = currentTimeMillis,
                    createTime = DateFormatUtil.format(currentTimeMillis, "yyyy-MM-dd HH:mm:ss", "stringFromDate(...)"),
                    currentWe = list.list.get(i).currentWe,
                    temp = list.list.get(i).temp,
                    data = list.list.get(i).data,
                    upLoad = false,
                    memberId = activateTimestamp - getZeroTimestampByCalendar(activateTimestamp),
                    trend = list.list.get(i).trend,
                    currentStatus = list.list.get(i).currentStatus,
                    tempStatus = list.list.get(i).tempStatus,
                    deviceAddress = device.address,
                    deviceModel = device.name
                )

                deviceEntities.add(entity)
            }

            // All rows are handed to insertHistory in one call after the loop.
            viewModel.insertHistory(deviceEntities.toList())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding, whose views die with this view while the fragment may live on.
        binding = null
    }
}
