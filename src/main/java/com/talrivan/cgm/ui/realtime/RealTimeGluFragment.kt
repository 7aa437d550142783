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
        return binding!!.root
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
        val chart = binding?.chart ?: return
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

    override fun onDestroyView() {
        super.onDestroyView()
        permissionListener.cancel()
        binding = null
    }
}
