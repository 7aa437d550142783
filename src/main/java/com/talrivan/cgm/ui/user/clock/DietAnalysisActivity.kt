package com.talrivan.cgm.ui.user.clock

import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.binding.DietAnalysisBinding
import app.clicks.DietAxisFormatter
import app.chart.ChartMarkerView2
import app.viewmodel.MainViewModel
import app.state.AppState
import c1.c_2
import c1.d_2
import c1.e_2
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

        // Throws if clockInData holds no value, so this screen needs a clock-in record set first.
        // 60 * 60 * 1000 is 3,600,000 ms, one hour before the action time.
        val beforeThreeHoursTimeStamp = viewModel.clockInData.value?.actionTime!! - 60 * 60 * 1000

        binding.chart.marker = ChartMarkerView2(beforeThreeHoursTimeStamp, this@DietAnalysisActivity)

        binding.chart.description.a = false
        binding.chart.legend.a = false
        binding.chart.axisRight.t = false
        binding.chart.axisRight.r = false

        val leftAxis = binding.chart.axisLeft
        leftAxis.d()
        leftAxis.h()
        // This starting value is replaced in updateChart by one of the dpToPx values.
        leftAxis.g(16f)
        leftAxis.e = Color.BLACK

        viewModel.chartPoints.observe(this, Observer {
            updateChart(it)
        })
        // Null values are ignored; each non-null record reloads that day's glucose, which then
        // comes back through chartPoints.
        viewModel.clockInData.observe(this, Observer {
            if (it != null) {
                lifecycleScope.launch {
                    viewModel.getDayGlucose(it.actionTime)
                }
            }
        })
        viewModel.summaryValue.observe(this, Observer {
            // Glucose values get a unit suffix, while gvi and bgi are shown as bare numbers.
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
    }

    fun updateChart(entries: List<c_2>) {
        // X 轴
        val xAxis = binding.chart.xAxis
        xAxis.E = 2
        // Minutes to milliseconds, e.g. an interval of 5 gives 300,000.
        xAxis.i(AppState.intervalMinutes * 60 * 1000f)
        xAxis.j(6)
        xAxis.h()
        // 18 × 1000 × 1000 = 18,000,000 ms, which is five hours.
        xAxis.g(18 * 1000 * 1000f)
        xAxis.f = DietAxisFormatter(
            this@DietAnalysisActivity
        )
        xAxis.r = false

        // 取数据点的最小值与最大值，无数据时为 0
        var minItem = entries.minByOrNull { it.a }
        var minValue = 0f
        if (minItem != null) {
            minValue = minItem.a
        }
        var maxItem = entries.maxByOrNull { it.a }
        var maxValue = 0f
        if (maxItem != null) {
            maxValue = maxItem.a
        }
        // postValue delivers these to observers later on the main thread, not during this call.
        viewModel.minValue.postValue(minValue)
        viewModel.maxValue.postValue(maxValue)

        val leftAxis = binding.chart.axisLeft

        // The checks are strict, so a maxValue exactly equal to dpToPx(20f) falls to the middle
        // branch and gets dpToPx(20f).
        if (maxValue > viewModel.dpToPx(20f)) {
            leftAxis.g(viewModel.dpToPx(24f))
        } else if (maxValue > viewModel.dpToPx(16f)) {
            leftAxis.g(viewModel.dpToPx(20f))
        } else {
            leftAxis.g(viewModel.dpToPx(16f))
        }

        // 初始化 ChartData 对象
        val dataSet: e_2
        if (entries.isEmpty()) {
            dataSet = e_2("No Data", entries)
        } else {
            dataSet = e_2("", entries)
        }

        dataSet.y = 4
        dataSet.e(
            getColor(
                R.color.blue
            )
        )
        dataSet.E = false
        dataSet.F = false

        dataSet.j = false
        dataSet.f(2f)
        dataSet.d = 1
        dataSet.D = 0.15f

        val chartData = d_2(dataSet)

        // 设置 ChartData 给图表
        binding.chart.data = chartData
        binding.chart.invalidate() // 刷新图表
    }

    override fun onDestroy() {
        // The view model is the application-wide instance, so its data would carry over to the
        // next screen unless cleared here.
        viewModel.viewModelScope.launch {
            viewModel.clearLiveData()
        }
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
