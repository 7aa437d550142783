/*
 * Shows a glucose analysis around the current clock-in record, and closes at once when there is
 * none. Each clockInData value starts getDayGlucose for its action time. chartPoints are drawn by
 * updateChart, and summaryValue fills the twelve value fields. actionTypeInfo, clockInData and
 * dietAnalysis are handed to DietAnalysisCallback through ObserverDelegate. updateChart also posts
 * the curve's minimum and maximum back to the view model and sets the left-axis ceiling from the
 * maximum, and onDestroy asks the view model to clear its live data.
 */
package com.talrivan.cgm.ui.user.clock

import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.binding.DietAnalysisBinding
import app.clicks.DietAnalysisCallback
import app.clicks.DietAxisFormatter
import app.chart.ChartMarkerView2
import app.viewmodel.MainViewModel
import app.viewmodel.ObserverDelegate
import app.state.AppState
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R
import kotlinx.coroutines.launch

class DietAnalysisActivity : BaseActivity() {

    lateinit var binding: DietAnalysisBinding
    lateinit var viewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        binding = DietAnalysisBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = (application as MainApplication).viewModel

        binding.backButton.setOnClickListener { view ->
            finish()
        }

        // Without a current record there is no meal to analyse, and the screen closes.
        // 60 * 60 * 1000 is 3,600,000 ms, one hour before the action time.
        val beforeThreeHoursTimeStamp = (viewModel.clockInData.value?.actionTime ?: return finish()) - 60 * 60 * 1000

        // The marker is given the computed timestamp, one hour before the record's action time.
        binding.chart.marker = ChartMarkerView2(beforeThreeHoursTimeStamp, this@DietAnalysisActivity)

        binding.chart.description.isEnabled = false
        binding.chart.legend.isEnabled = false
        binding.chart.axisRight.setDrawLabels(false)
        binding.chart.axisRight.setDrawGridLines(false)

        val leftAxis = binding.chart.axisLeft
        leftAxis.removeAllLimitLines()
        // This 0 to 16 range holds only until the first updateChart call replaces the ceiling
        // based on the data.
        leftAxis.axisMinimum = 0f
        leftAxis.axisMaximum = 16f
        leftAxis.textColor = Color.BLACK

        viewModel.chartPoints.observe(this, Observer {
            updateChart(it)
        })
        // clockInData is observed here and again below, so both observers run for each new record.
        // This one loads that day's glucose.
        viewModel.clockInData.observe(this, Observer {
            if (it != null) {
                // Because lifecycleScope is used, the load is cancelled if the screen is destroyed
                // before it finishes.
                lifecycleScope.launch {
                    viewModel.getDayGlucose(it.actionTime)
                }
            }
        })
        viewModel.summaryValue.observe(this, Observer {
            // Values are shown exactly as received, with only a unit suffix added and no rounding.
            binding.value1.text = "${it.maxGlu} mmol/L"
            binding.value2.text = "${it.minGlu} mmol/L"
            binding.value3.text = "${it.avgGlu} mmol/L"
            binding.value4.text = "${it.gvi}"
            binding.value5.text = "${it.meanAmp} mmol/L"
            binding.value6.text = "${it.bgi}"
            binding.value7.text = "${it.variance} mmol/L"
            binding.value8.text = "${it.aucM} min.mmol/L"
            binding.value9.text = "${it.percentage1}%"
            binding.value10.text = "${it.percentage2}%"
            binding.value11.text = "${it.percentage3}%"
            binding.value12.text = "${it.percentage4}%"
        })
        viewModel.chartScale.observe(this, Observer {

        })
        // The server's dietary analysis of the record: the target band, then the values, times,
        // foods and curve of its answer.
        viewModel.actionTypeInfo.observe(this, ObserverDelegate(19, DietAnalysisCallback(this, 0)))
        viewModel.clockInData.observe(this, ObserverDelegate(19, DietAnalysisCallback(this, 1)))
        viewModel.dietAnalysis.observe(this, ObserverDelegate(19, DietAnalysisCallback(this, 2)))
    }

    fun updateChart(entries: List<Entry>) {
        // X 轴
        val xAxis = binding.chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Granularity is in milliseconds. With a 5-minute sample interval, x labels are at least
        // 300,000 ms apart.
        xAxis.granularity = AppState.sampleIntervalMinutes * 60 * 1000f
        xAxis.setLabelCount(6)
        xAxis.axisMinimum = 0f
        // 18 × 1000 × 1000 is 18,000,000 ms, so the axis spans 300 minutes, or five hours,
        // starting from 0.
        xAxis.axisMaximum = 18 * 1000 * 1000f
        xAxis.valueFormatter = DietAxisFormatter(
            this@DietAnalysisActivity
        )
        xAxis.setDrawGridLines(false)

        // 取数据点的最小值与最大值，无数据时为 0
        var minItem = entries.minByOrNull { it.y }
        var minValue = 0f
        if (minItem != null) {
            minValue = minItem.y
        }
        var maxItem = entries.maxByOrNull { it.y }
        var maxValue = 0f
        if (maxItem != null) {
            maxValue = maxItem.y
        }
        // postValue delivers on the main thread later, so observers of minValue and maxValue see
        // the new values only after this method returns.
        viewModel.minValue.postValue(minValue)
        viewModel.maxValue.postValue(maxValue)

        val leftAxis = binding.chart.axisLeft

        // The highest point picks one of three tiers. Above dpToPx(20f) the ceiling is
        // dpToPx(24f), above dpToPx(16f) it is dpToPx(20f), and otherwise it is dpToPx(16f).
        if (maxValue > viewModel.dpToPx(20f)) {
            leftAxis.axisMaximum = viewModel.dpToPx(24f)
        } else if (maxValue > viewModel.dpToPx(16f)) {
            leftAxis.axisMaximum = viewModel.dpToPx(20f)
        } else {
            leftAxis.axisMaximum = viewModel.dpToPx(16f)
        }

        // 初始化 ChartData 对象
        val dataSet: LineDataSet
        // An empty list still builds a data set and is assigned to the chart, so a previous curve
        // is replaced rather than left on screen.
        if (entries.isEmpty()) {
            dataSet = LineDataSet(entries, "No Data")
        } else {
            dataSet = LineDataSet(entries, "")
        }

        // Horizontal Bezier mode with a cubic intensity of 0.15 smooths the line between samples.
        dataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        dataSet.setColor(
            getColor(
                R.color.blue
            )
        )
        dataSet.setDrawCircles(false)
        dataSet.setDrawCircleHole(false)

        dataSet.setDrawValues(false)
        dataSet.lineWidth = 2f
        dataSet.axisDependency = YAxis.AxisDependency.LEFT
        dataSet.cubicIntensity = 0.15f

        val chartData = LineData(dataSet)

        // 设置 ChartData 给图表
        binding.chart.data = chartData
        binding.chart.invalidate() // 刷新图表
    }

    override fun onDestroy() {
        // viewModelScope is used because lifecycleScope is cancelled during destruction, which
        // could stop the clear before it runs.
        viewModel.viewModelScope.launch {
            viewModel.clearLiveData()
        }
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
