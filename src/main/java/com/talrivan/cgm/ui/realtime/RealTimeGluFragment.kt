package com.talrivan.cgm.ui.realtime

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ble.ActionTimer
import app.binding.RealTimeGluBinding
import app.device.data.DeviceDataEntity
import app.state.AppState
import app.viewmodel.MainViewModel
import app.viewmodel.ObserverDelegate
import androidx.lifecycle.viewModelScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.cgm.R
import kotlinx.coroutines.launch
import realtime.listeners.CheckedChangeHandler
import realtime.listeners.GluStateObserver
import realtime.listeners.RealTimeClickListener2
import realtime.listeners.RealTimeGluObserver
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.talrivan.blepro.BleHelper
import com.talrivan.blepro.utils.PermissionUtil
import com.talrivan.cgm.MainActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.ui.connect.ScanBleActivity
import com.talrivan.cgm.ui.connect.ScanCodeActivity
import com.talrivan.cgm.ui.connect.ScanSnActivity

/**
 * Real-time glucose tab: the latest value and trend, the sensor's state panels, today's clock-ins
 * and the glucose chart with the previous period beside it. Its views are driven by
 * RealTimeGluObserver, GluStateObserver, RealTimeClickListener2, ClockInTypeClickListener and
 * CheckedChangeHandler; it holds the members they call.
 */
class RealTimeGluFragment : Fragment() {
    var binding: RealTimeGluBinding? = null
    lateinit var viewModel: MainViewModel
    lateinit var permissionUtil: PermissionUtil

    /** The 30 s connect timeout (ActionTimer kind 5). */
    val permissionListener by lazy { ActionTimer(this, 5) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        permissionUtil = (requireActivity() as MainActivity).permissionUtil!!
        viewModel = (requireActivity().application as MainApplication).viewModel
        binding = RealTimeGluBinding.inflate(inflater, container, false)
        val b = binding!!
        // The range shown is the one chosen last, checked before the listener so that it loads nothing.
        b.glucoseRangeGroup.check(when (AppState.rangeHours) { 3 -> R.id.rb3h; 6 -> R.id.rb6h; 12 -> R.id.rb12h; else -> R.id.rb24h })
        b.glucoseRangeGroup.setOnCheckedChangeListener(CheckedChangeHandler(this, 1))
        // Sensor info, wear guide (bind panel, connected panel, error panel), scan, clock in,
        // clock-in records, event history and rotate, in RealTimeClickListener2's key order.
        listOf(b.deviceButton, b.wearGuideButton, b.connectedGuideButton, b.errorGuideButton, b.scanButton,
            b.clockInButton, b.clockInRecordButton, b.eventRecordButton, b.rotateButton,
        ).forEachIndexed { key, button -> button.setOnClickListener(RealTimeClickListener2(this, key)) }
        LiveEventBus.get<Any>("com.talrivan.ble.device.choosen").observe(viewLifecycleOwner, GluStateObserver(this, 0))
        LiveEventBus.get<Any>("com.talrivan.ble.device.discovery").observe(viewLifecycleOwner, GluStateObserver(this, 1))
        // RealTimeGluObserver's sources by kind; 6 is the clock-in list's tap, which kind 10 hands on.
        listOf(
            viewModel.latestGlucose, viewModel.inRangePercent, viewModel.warmupCountdown, viewModel.calibrationProgress,
            viewModel.currentDevice, viewModel.deviceState, null, viewModel.eventCount, viewModel._deviceHourDataList,
            viewModel.actionTypeInfo, viewModel.refreshSignal, viewModel.averageGlucose, viewModel.maxReading, viewModel.minReading,
        ).forEachIndexed { kind, data -> data?.observe(viewLifecycleOwner, ObserverDelegate(kind, RealTimeGluObserver(this, kind))) }
        // Today's clock-ins, from the server.
        viewModel.viewModelScope.launch { viewModel.setZeroTimestamp(System.currentTimeMillis()) }
        return b.root
    }

    /** Connects by the link type, as the real-time chart screen does: reconnect, or one of the scan screens. */
    fun startScan() {
        when (AppState.linkType) {
            0 -> viewModel.currentDevice.value?.let { device ->
                device.name?.let { BleHelper.bleHelper.reconnectByName(it) }
                    ?: BleHelper.bleHelper.reconnectByAddress(device.address)
            }
            1 -> startActivity(Intent(requireContext(), ScanBleActivity::class.java))
            2 -> startActivity(Intent(requireContext(), ScanCodeActivity::class.java))
            3 -> startActivity(Intent(requireContext(), ScanSnActivity::class.java))
        }
    }

    /** Draws [current] and, in grey, the previous period's [previous] points; an empty [records] list shows "No Data". */
    fun updateCharts(records: List<DeviceDataEntity>, current: List<Entry>, previous: List<Entry>) {
        drawPeriods(binding?.chart ?: return, records, current, previous)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        permissionListener.cancel()
        binding = null
    }
}

/** Draws [current] and, in grey, the previous period's [previous] points on [chart]; an empty [records] list shows "No Data". */
fun drawPeriods(chart: LineChart, records: List<DeviceDataEntity>, current: List<Entry>, previous: List<Entry>) {
    val currentSet = LineDataSet(current, if (records.isEmpty()) "No Data" else "")
    currentSet.setDrawCircles(false)
    currentSet.setDrawValues(false)
    currentSet.lineWidth = 2f
    val previousSet = LineDataSet(previous, "")
    previousSet.color = Color.LTGRAY
    previousSet.setDrawCircles(false)
    previousSet.setDrawValues(false)
    previousSet.lineWidth = 2f
    chart.data = LineData(previousSet, currentSet)
    chart.invalidate()
}
