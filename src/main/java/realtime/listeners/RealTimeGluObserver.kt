/*
 * Updates the real-time glucose screen when a value is delivered, with one class serving many
 * feeds: the constructor's case index fixes which branch of invoke handles every value passed to
 * that instance. Branches read the fragment's binding and view model, convert glucose with the
 * view model's unit helpers, and toggle layouts or chart settings from the shared AppState. The
 * clock-in branch is also reused: the list branch hands a new instance with index 6 to the
 * adapter, so tapping a record stores it on the view model and opens the matching clock-in screen.
 * Every branch needs a live binding.
 */
package realtime.listeners

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.model.ActionTypeInfo
import app.bean.DeviceEntity
import app.chart.GluChartRenderer
import app.state.AppState
import app.device.data.DeviceDataEntity
import com.github.mikephil.charting.components.LimitLine
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import com.talrivan.blepro.utils.sdf_HH_mm
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.ClockInData
import adapters.ClockInAdapter
import com.talrivan.cgm.ui.realtime.RealTimeGluFragment
import com.talrivan.cgm.ui.user.clock.DietClockInActivity
import com.talrivan.cgm.ui.user.clock.FingerClockInActivity
import com.talrivan.cgm.ui.user.clock.InsulinClockInActivity
import com.talrivan.cgm.ui.user.clock.MedicineClockInActivity
import com.talrivan.cgm.ui.user.clock.SportClockInActivity
import listeners.ClockInRecordClickListener

/**
 * Implements a one-argument function so an instance can be passed wherever a value callback is
 * expected. The case index never changes after construction.
 */
class RealTimeGluObserver(
    private val fragment: RealTimeGluFragment,
    private val caseIndex: Int

) : Function1<Any?, Unit> {

    /**
     * Each branch casts value to the type it expects, so a value of another type throws
     * ClassCastException. Any branch that dereferences binding throws if called after the
     * fragment's view is gone.
     */
    override operator fun invoke(value: Any?) {
        when(caseIndex) {
        0 -> {
            // Unit 0 shows one decimal place; any other unit, or no settings yet, shows the
            // converted value truncated by toInt, so 123.9 becomes 123.
            val glucose = value as Float
            val b = fragment.binding!!
            val actionTypeInfo = fragment.viewModel.actionTypeInfo.value
            if(actionTypeInfo!=null && actionTypeInfo.unit==0){
                b.glucoseValue.text = StringUtil.floatToString(1,fragment.viewModel.convertValue(glucose)).toString()
            }else{
                b.glucoseValue.text = fragment.viewModel.convertValue(glucose).toInt().toString()
            }
        }
        // The value is shown as given with a percent sign appended; a null value would print as
        // null%.
        1 -> fragment.binding!!.percentText.text = "$value%"

        2 -> {
            val timeLeftMs = value as Long
            // Zero leaves both the device state and the timer text unchanged.
            if (timeLeftMs != 0L) {
                // Any non-zero time left moves the device state to ready before the text is
                // updated.
                fragment.viewModel.setDeviceState(AppState.stateReady)
                val totalSeconds = timeLeftMs / 1000
                val h = totalSeconds / 3600
                val m = (totalSeconds % 3600) / 60
                val s = totalSeconds % 60

                val b = fragment.binding!!
                // Only minutes within the hour and seconds are formatted, e.g. 125000 ms gives 125
                // s, m 2, s 5, and the text 02:05.
                val hm = String.format("%02d:%02d", m, s)
                b.timeText.text = hm
            }
        }

        3 -> {
            val percent = value as Int?
            TalrivanBleLog.e("viewModel.process deviceState : ${AppState.deviceState}")
            // Progress is applied only while calibrating, and then the value must be non-null
            // because of the non-null assertion.
            if (AppState.deviceState == AppState.stateCalibrating){
                val b = fragment.binding!!
                b.progressBar.progress = percent!!
                b.progressText.text = "$percent"
            }
        }

        4 -> {
            val data = value as DeviceEntity?
            if(data!=null){
                val b = fragment.binding!!
                b.snText.text = "SN:${data.snSensor}"

                val lastTimestamp = data.lastTimestamp
                // Zero gives empty text, a future timestamp gives the time-left label plus the
                // remaining span from now, and a past or current timestamp gives the fixed expired
                // text.
                val timeText = if (lastTimestamp != 0L) {
                    if (lastTimestamp > System.currentTimeMillis()) {
                        "${fragment.requireContext().getString(
                            R.string.txt_time_left)}" +
                                "${AppState.formatRemaining( System.currentTimeMillis(), data.lastTimestamp)}"
                    } else {
                        "已过期"
                    }
                } else ""

                b.expiryText.text = timeText
            }

        }
        5 -> {
            val state = value as Int?
            TalrivanBleLog.e("state. 1  $state")
            val isConnected = AppState.isConnected

            // Each matched state shows exactly one of the seven layouts and hides the other six; a
            // state matching no branch leaves visibility unchanged.
            when (state) {

                // Literal 0 shows the bind layout.
                0 -> {
                    val b = fragment.binding!!
                    b.bindLayout.visibility = View.VISIBLE
                    b.glucoseLayout.visibility = View.GONE
                    b.hintLayout.visibility = View.GONE
                    b.calibrateLayout.visibility = View.GONE
                    b.warnLayout.visibility = View.GONE
                    b.errorLayout.visibility = View.GONE
                    b.loadingLayout.visibility = View.GONE
                }

                // Resets the glucose background to the normal colour, clearing any range colour
                // set earlier.
                AppState.stateConnected -> {
                    val b = fragment.binding!!
                    b.glucoseBackground.setBackgroundColor(
                        fragment.requireContext().getColor(R.color.normal)
                    )
                    b.bindLayout.visibility = View.GONE
                    b.glucoseLayout.visibility = View.VISIBLE
                    b.hintLayout.visibility = View.GONE
                    b.calibrateLayout.visibility = View.GONE
                    b.warnLayout.visibility = View.GONE
                    b.errorLayout.visibility = View.GONE
                    b.loadingLayout.visibility = View.GONE
                }

                AppState.stateSensorActive -> {
                    // The permission listener is cancelled in the sensor-active, calibrating and
                    // ready states, but not in connected, error or 0.
                    fragment.permissionListener.cancel()
                    val b = fragment.binding!!
                    b.bindLayout.visibility = View.GONE
                    b.glucoseLayout.visibility = View.GONE
                    b.hintLayout.visibility = View.VISIBLE
                    b.calibrateLayout.visibility = View.GONE
                    b.warnLayout.visibility = View.GONE
                    b.errorLayout.visibility = View.GONE
                    b.loadingLayout.visibility = View.GONE

                    // Entering sensor-active resets the shared reconnect counter to zero.
                    AppState.reconnectCount = 0
                }

                AppState.stateCalibrating -> {
                    fragment.permissionListener.cancel()
                    val b = fragment.binding!!
                    b.bindLayout.visibility = View.GONE
                    b.glucoseLayout.visibility = View.GONE
                    b.hintLayout.visibility = View.GONE
                    b.calibrateLayout.visibility = View.VISIBLE
                    b.warnLayout.visibility = View.GONE
                    b.errorLayout.visibility = View.GONE
                    b.loadingLayout.visibility = View.GONE
                }

                AppState.stateReady -> {
                    fragment.permissionListener.cancel()
                    val b = fragment.binding!!
                    b.bindLayout.visibility = View.GONE
                    b.glucoseLayout.visibility = View.GONE
                    b.hintLayout.visibility = View.GONE
                    b.calibrateLayout.visibility = View.GONE
                    b.warnLayout.visibility = View.VISIBLE
                    b.errorLayout.visibility = View.GONE
                    b.loadingLayout.visibility = View.GONE
                }

                AppState.stateError -> {
                    val b = fragment.binding!!
                    b.bindLayout.visibility = View.GONE
                    b.glucoseLayout.visibility = View.GONE
                    b.hintLayout.visibility = View.GONE
                    b.calibrateLayout.visibility = View.GONE
                    b.warnLayout.visibility = View.GONE
                    b.errorLayout.visibility = View.VISIBLE
                    b.loadingLayout.visibility = View.GONE
                }

                AppState.stateNoSignal -> {
                    // 重新开始计时
                    fragment.permissionListener.cancel()
                    // Cancelling before starting restarts the listener from the beginning instead
                    // of adding a second run.
                    fragment.permissionListener.start()

                    val b = fragment.binding!!
                    b.bindLayout.visibility = View.GONE
                    b.glucoseLayout.visibility = View.GONE
                    b.hintLayout.visibility = View.GONE
                    b.calibrateLayout.visibility = View.GONE
                    b.warnLayout.visibility = View.GONE
                    b.errorLayout.visibility = View.GONE
                    b.loadingLayout.visibility = View.VISIBLE
                }
            }
        }


        6 -> {
            val record = value as ClockInData
            // The record is stored on the view model before the screen is launched; types outside
            // 1 to 5 are stored but open nothing.
            fragment.viewModel.setClockInData(record)
                when(record.type){
                    1-> fragment.startActivity(Intent(fragment.requireActivity(), DietClockInActivity::class.java))
                    2-> fragment.startActivity(Intent(fragment.requireActivity(), SportClockInActivity::class.java))
                    3-> fragment.startActivity(Intent(fragment.requireActivity(), MedicineClockInActivity::class.java))
                    4-> fragment.startActivity(Intent(fragment.requireActivity(), InsulinClockInActivity::class.java))
                    5-> fragment.startActivity(Intent(fragment.requireActivity(), FingerClockInActivity::class.java))
                }
        }

        7-> {
            val count = value as Int?
            if(AppState.deviceState==AppState.stateSensorActive){
                val b = fragment.binding!!
                // With the sensor active, any positive count shows the badge, both below 99 and
                // from 99 up; zero or negative hides it. The count must be non-null here.
                if(count!!>0 && count < 99){
                    b.badge.visibility = View.VISIBLE
                }else if(count>=99){
                    b.badge.visibility = View.VISIBLE
                }else{
                    b.badge.visibility = View.INVISIBLE
                }
            }
        }

        8->{//更新血糖曲线数据
            @Suppress("UNCHECKED_CAST")
            val raw = value as List<List<DeviceDataEntity>>?
            if (raw.isNullOrEmpty()) {
                fragment.updateCharts(emptyList(), emptyList(), emptyList())
            } else {
                // Index 0 holds the current series; index 1, when present, holds the comparison
                // series.
                val current = raw[0]

                // 取最新有效血糖值更新主显示
                fragment.viewModel.actionTypeInfo.value?.let { actionTypeInfo ->
                  TalrivanBleLog.e("setting : $actionTypeInfo, $current")

                    // 跳过值为 -1 的记录
                    val topRecords = current.filter { it.data != -1.0f }
                    val first = topRecords.lastOrNull()

                    if (first != null) {
                        val b = fragment.binding!!
                        if (AppState.deviceState == AppState.stateSensorActive) {
                            // Thresholds are divided by 18 before comparing; with low 70 the
                            // cut-off is about 3.89, so a reading of 3.5 selects the below colour.
                            // Colouring happens only while the sensor is active.
                            if (first.data < (actionTypeInfo.low / 18f)) {
                                b.glucoseBackground.setBackgroundColor(
                                    fragment.requireContext().getColor(R.color.below)
                                )
                            } else if (first.data > (actionTypeInfo.high / 18f)) {
                                b.glucoseBackground.setBackgroundColor(
                                    fragment.requireContext().getColor(R.color.above)
                                )
                            } else {
                                b.glucoseBackground.setBackgroundColor(
                                    fragment.requireContext().getColor(R.color.normal)
                                )
                            }
                        }

                        if (actionTypeInfo.unit == 0) { // mmol
                            // The unit text is chosen with the same unit test as the number, so
                            // the value and its label always match.
                            b.glucoseText.text = StringUtil.floatToString(1, fragment.viewModel.convertValue(first.data))
                            b.unitText.text = fragment.getString(R.string.text_mmol_unit)
                        } else {
                            b.glucoseText.text = fragment.viewModel.convertValue(first.data).toInt().toString()
                            b.unitText.text = fragment.getString(R.string.text_mgdl_unit)
                        }

                        // Trends -2 to 2 each map to an icon; any other value leaves the previous
                        // icon in place.
                        when (first.trend) {
                            -2 -> b.iconView.setBackgroundResource(R.mipmap.ic_trend_y2)
                            -1 -> b.iconView.setBackgroundResource(R.mipmap.ic_trend_y1)
                            0 -> b.iconView.setBackgroundResource(R.mipmap.ic_trend_0)
                            1 -> b.iconView.setBackgroundResource(R.mipmap.ic_trend_1)
                            2 -> b.iconView.setBackgroundResource(R.mipmap.ic_trend_2)
                        }
                    }
                }

                // Exactly two series draws both the current and the previous curve; any other size
                // draws only index 0.
                if (raw.size == 2) {
                    val currentPairs = fragment.viewModel.buildPairs(current, true)
                    val previousPairs = fragment.viewModel.buildPairs(raw[1],false)
                    fragment.updateCharts(current, currentPairs, previousPairs)
                } else {
                  fragment.updateCharts(current, fragment.viewModel.buildPairs(current, true), emptyList())
                }
            }


        }

        9->{
            val actionTypeInfo = value as ActionTypeInfo?
            if(actionTypeInfo!=null){
                val b = fragment.binding!!
                // Parses the number already on screen, so glucoseText must hold a numeric string
                // or toFloat throws.
                val value = b.glucoseText.text.toString().toFloat()
                if(AppState.deviceState==AppState.stateSensorActive){
                    // In mmol the shown value is compared to thresholds divided by 18; in the
                    // other unit it is compared to the raw thresholds.
                    if(actionTypeInfo.unit==0){
                        if (value < (actionTypeInfo.low / 18f)) {
                            b.glucoseBackground.setBackgroundColor(
                                fragment.requireContext().getColor(R.color.below)
                            )
                        } else if (value > (actionTypeInfo.high / 18f)) {
                            b.glucoseBackground.setBackgroundColor(
                                fragment.requireContext().getColor(R.color.above)
                            )
                        } else {
                            b.glucoseBackground.setBackgroundColor(
                                fragment.requireContext().getColor(R.color.normal)
                            )
                        }
                    }else{

                        if (value < (actionTypeInfo.low )) {
                            b.glucoseBackground.setBackgroundColor(
                                fragment.requireContext().getColor(R.color.below)
                            )
                        } else if (value > (actionTypeInfo.high )) {
                            b.glucoseBackground.setBackgroundColor(
                                fragment.requireContext().getColor(R.color.above)
                            )
                        } else {
                            b.glucoseBackground.setBackgroundColor(
                                fragment.requireContext().getColor(R.color.normal)
                            )
                        }
                    }
                }



                // The limits are converted through the view model for the chart, separately from
                // the colour test above.
                val lowV = fragment.viewModel.convertLimit(actionTypeInfo.low)
                val highV = fragment.viewModel.convertLimit(actionTypeInfo.high)

                // ===== 设置渲染器 =====
                val totalMinutes = AppState.rangeHours * 60

                // Replaces the chart renderer with a new one on every settings change, built from
                // the converted limits and the shared hour range in minutes.
                b.chart.renderer = GluChartRenderer(
                    totalMinutes = totalMinutes,
                    threshold = lowV, // 下限线
                    threshold2 = highV,   // 上限线
                    chart = b.chart,
                    animator = b.chart.animator,
                    viewPortHandler = b.chart.viewPortHandler
                )

                val leftAxis = b.chart.axisLeft

                // ===== 画低线 =====
                val lowLine = LimitLine(lowV, StringUtil.floatToString(1, lowV)).apply {
                    lineColor = fragment.requireContext().getColor(R.color.below)
                    lineWidth = 2f
                    textColor = Color.BLACK
                    disableDashedLine()
                }

                // ===== 画高线 =====
                val highLine = LimitLine(highV, StringUtil.floatToString(1, highV)).apply {
                    lineColor = fragment.requireContext().getColor(R.color.high_limit)
                    lineWidth = 2f
                    textColor = Color.BLACK
                    disableDashedLine()
                }

                // Existing limit lines are cleared first, so repeated settings updates do not
                // stack extra lines.
                leftAxis.removeAllLimitLines()
                leftAxis.addLimitLine(lowLine)
                leftAxis.addLimitLine(highLine)

            }

        }
        10->{
            @Suppress("UNCHECKED_CAST")
            val records = value as List<ClockInData>?
            if (records != null) {
                val b = fragment.binding!!
                fragment.requireActivity()
                val layoutManager = LinearLayoutManager(fragment.requireActivity())
                b.recordList.layoutManager = layoutManager
                val tempList = mutableListOf<ClockInData>()
                for(clock in records){
                    // Keeps only records whose action time is at or after today's midnight from
                    // the current clock.
                    if(clock.actionTime >= getZeroTimestampByCalendar(System.currentTimeMillis())){
                        tempList.add(clock)
                    }
                }
                TalrivanBleLog.d("==tempList=${tempList.size}=======")

                // The empty view and the list are shown exclusively, based on how many of today's
                // records remain.
                if(tempList.isNotEmpty()){
                    b.emptyView.visibility = View.GONE
                    b.recordList.visibility = View.VISIBLE
                }else{
                    b.recordList.visibility = View.GONE
                    b.emptyView.visibility = View.VISIBLE
                }

                // Shows at most the first five of today's records; unit defaults to 0 without
                // settings, and a case-6 observer is passed so the adapter can route record taps
                // into the clock-in branch.
                val adapter =   ClockInAdapter( fragment.viewModel.actionTypeInfo.value?.unit?:0 ,  RealTimeGluObserver(fragment, 6), if(tempList.size>5) tempList.subList(0,5) else  tempList)
                b.recordList.adapter = adapter
                (b.recordList.adapter as ClockInAdapter).onRecordClick =   ClockInRecordClickListener(fragment, 2)
            }
            value.let {
                // After the list is updated, the chart is redrawn from the stored hourly data
                // using the same two-series rule as case 8; a null stored list skips the redraw.
                fragment.viewModel._deviceHourDataList.value?.let {raw->
                    // 更新血糖曲线数据
                    if(raw.isNotEmpty()){
                        val current = raw[0]
                        if (raw.size == 2) {
                            val currentPairs = fragment.viewModel.buildPairs(current, true)
                            val previousPairs = fragment.viewModel.buildPairs(raw[1],false)
                            fragment.updateCharts(current, currentPairs, previousPairs)
                        } else {
                            fragment.updateCharts(current, fragment.viewModel.buildPairs(current, true), emptyList())
                        }
                    }else{
                        fragment.updateCharts(emptyList(), emptyList(), emptyList())
                    }
                }
            }
        }
        11->{
            value.let {
                // Formats the value with the same unit rule as case 0, writing it to the record
                // value field.
                val float = value as Float
                val b = fragment.binding!!
                val type = fragment.viewModel.actionTypeInfo.value
                if(type!=null && type.unit==0){
                    b.recordValue.text = StringUtil.floatToString(1, fragment.viewModel.convertValue(float))
                }else{
                    b.recordValue.text = fragment.viewModel.convertValue(float).toInt().toString()
                }
            }
        }
        12->{
            value.let {
                val data = value as DeviceDataEntity?
                if(data!=null){
                    val b = fragment.binding!!
                    val type = fragment.viewModel.actionTypeInfo.value
                    if(type!=null && type.unit==0){
                       b.recordValueText.text = StringUtil.floatToString(1,fragment.viewModel.convertValue(data.data)).toString()
                    }else{
                        b.recordValueText.text = fragment.viewModel.convertValue(data.data).toInt().toString()
                    }
                    // The time shows hour and minute only, from the record's timestamp.
                    b.recordTime.text = sdf_HH_mm.format(data.timestamp)
                }else{
                    val b = fragment.binding!!
                    b.recordValueText.text = "0"
                    b.recordTime.text = ""
                }
            }
        }
        else -> {
            // Every index not listed above, e.g. 13, lands here and fills the history fields with
            // the same unit rule and null reset as case 12.
            val data = value as DeviceDataEntity?
            if(data!=null){
                val b = fragment.binding!!
                val type = fragment.viewModel.actionTypeInfo.value
                if(type!=null && type.unit==0){
                    b.historyValue.text = StringUtil.floatToString(1,fragment.viewModel.convertValue(data.data)).toString()
                }else{
                    b.historyValue.text = fragment.viewModel.convertValue(data.data).toInt().toString()
                }
                b.historyTime.text = sdf_HH_mm.format(data.timestamp)
            }else{
                val b = fragment.binding!!
                b.historyValue.text = "0"
                b.historyTime.text = ""
            }
        }

        }
    }

}
