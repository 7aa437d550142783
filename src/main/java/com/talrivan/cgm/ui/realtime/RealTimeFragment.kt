/*
 * Runs the real-time glucose screen: a chart of the chosen window of hours, the latest value,
 * sync, loading, error and device details, all fed by LiveData of the application-wide
 * MainViewModel and observed on the view lifecycle. Connecting is a chain of PermissionUtil
 * callbacks: permissions granted, then Bluetooth on, then location service on, and only then a
 * reconnect or a scan screen picked by AppState.linkType. The window lives in AppState:
 * requestRecentData stamps AppState.currentTime and asks for readings ending at the next whole
 * hour, and the chart observer labels its x axis, in minutes from the window start, from that same
 * timestamp. Ten more LiveData go to RealTimeUpdater with their list position as its kind code, so
 * reordering that list changes which update each one gets. All view access goes through binding,
 * which exists only from onCreateView until onDestroyView.
 */
package com.talrivan.cgm.ui.realtime

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.RealTimeBinding
import app.ble.ClickListener
import app.chart.ChartMarkerView
import app.chart.GluChartRenderer
import app.state.AppState
import app.viewmodel.MainViewModel
import app.viewmodel.ObserverDelegate
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import utils.ToastUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.BleHelper
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.PermissionUtil
import com.talrivan.blepro.utils.getNextHourTimestamp
import com.talrivan.cgm.MainActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.ScanBleActivity
import com.talrivan.cgm.ui.connect.ScanCodeActivity
import com.talrivan.cgm.ui.connect.ScanSnActivity
import realtime.listeners.CheckedChangeHandler
import realtime.listeners.ConnectStateObserver
import realtime.listeners.RealTimeClickListener
import realtime.listeners.RealTimeUpdater
import realtime.listeners.TimeAxisFormatter

/** Shows a posted value (text or any other object) as the view's text. */
private fun android.widget.TextView.setText(value: Any?) { text = value?.toString() }

/**
 * Registered as the activity's PermissionUtil listener in onCreateView, so the three result
 * callbacks below carry on the connect chain after each system prompt.
 */
class RealTimeFragment : Fragment(), PermissionUtil.BluetoothStatusListener {

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! in this class throws
     * if reached outside that span, including calls to setupChartAxisRange.
     */
    var binding: RealTimeBinding? = null

    /**
     * Taken from MainApplication rather than from a fragment-scoped provider, so its state is
     * shared with the rest of the app and outlives this view.
     */
    lateinit var viewModel: MainViewModel

    /**
     * The activity's PermissionUtil; onCreateView throws if the activity has not set
     * permissionUtil by then.
     */
    lateinit var bluetoothHelper: PermissionUtil

//  共享权限

    val mainActivity : MainActivity by lazy { requireActivity() as MainActivity }
    /**
     * Bluetooth prompt result. When it is on, BLE is re-initialised first, then the chain goes on
     * to the location check; when it is off, the chain stops at a toast.
     */
    override fun onBluetoothResult(enable:Boolean) {
        // 蓝牙状态改变回调
        if (enable) {
            BleHelper.bleHelper.reInitBle()
            // 蓝牙开启了，检查位置服务
            checkLocationThenScan()
        } else {
            ToastUtil.show(
                requireContext(),
                getString(R.string.no_bluetooth)
            )
        }
    }

    /**
     * Location prompt result. On success it runs the same linkType dispatch as the success branch
     * of checkLocationThenScan, because the location check has already passed here; a change to
     * one copy must be made in the other.
     */
    override fun onLocationServiceResult(enable: Boolean) {
        // 位置服务状态改变回调
        if (enable) {
            // 位置服务开启了，可以扫描了

            when (AppState.linkType) {
                0 -> {
                    val deviceInfo = viewModel.currentDevice.value
                    if (deviceInfo != null) {
                        deviceInfo.name?.let {//根据设备名扫描
                            BleHelper.bleHelper.reconnectByName(it)
                        }
                            ?: BleHelper.bleHelper.reconnectByAddress(deviceInfo.address)//根据mac地址扫描
                    }

                }

                1 -> {
                    startActivity(Intent(requireContext(), ScanBleActivity::class.java))

                }

                2 -> {
                    startActivity(Intent(requireContext(), ScanCodeActivity::class.java))
                }

                3 -> {
                    startActivity(Intent(requireContext(), ScanSnActivity::class.java))
                }
            }

        } else {
            // 位置服务未开启，处理未开启位置服务的情况
            ToastUtil.show(
                requireContext(),
                getString(R.string.no_location_service)
            )

        }
    }

    /**
     * Entry of the chain after the permission prompt: only a full grant goes on to the Bluetooth
     * check.
     */
    override fun onPermissionsResult(granted: Boolean) {
        // 权限状态改变回调
        if (granted) {
            // 权限改变了，且权限全部授予了，检查蓝牙开关
            checkBluetooth()
        } else {
            // 权限改变了，未全部授予权限，处理权限未被授予的情况
            ToastUtil.show(
                requireContext(),
                getString(R.string.no_permission)
            )
        }
    }

    /**
     * Middle step of the chain. If Bluetooth is off, the request goes out and the chain resumes in
     * onBluetoothResult instead of here.
     */
    fun checkBluetooth() {
        if (bluetoothHelper.isBluetoothAvailable()) {
            checkLocationThenScan()
        } else {
            bluetoothHelper.requestEnableBluetooth()
        }
    }

    /**
     * Last check before connecting. A disabled location service is handed to
     * requestEnableLocationService, and the chain resumes in onLocationServiceResult.
     */
    fun checkLocationThenScan() {
        // 蓝牙可用，再检查位置服务
        if (bluetoothHelper.isLocationServiceEnabled()) {
            // 位置服务开启了，可以扫描了

            when (AppState.linkType) {
                // linkType 0 reconnects the device held in currentDevice, by name when it has one
                // and by address when the name is null; with no current device nothing happens.
                // Values 1, 2 and 3 open ScanBleActivity, ScanCodeActivity or ScanSnActivity, and
                // any other value does nothing.
                0 -> {
                    val deviceInfo = viewModel.currentDevice.value
                    if (deviceInfo != null) {
                        deviceInfo.name?.let {//根据设备名扫描
                            BleHelper.bleHelper.reconnectByName(it)
                        }
                            ?: BleHelper.bleHelper.reconnectByAddress(deviceInfo.address)//根据mac地址扫描
                    }

                }

                1 -> {
                    startActivity(Intent(requireContext(), ScanBleActivity::class.java))

                }

                2 -> {
                    startActivity(Intent(requireContext(), ScanCodeActivity::class.java))
                }

                3 -> {
                    startActivity(Intent(requireContext(), ScanSnActivity::class.java))
                }
            }

        } else {
            // 位置服务未开启，引导用户开启
            bluetoothHelper.requestEnableLocationService()
        }

    }

    /**
     * With no current device this returns at once and AppState.currentTime keeps its old value.
     */
    fun requestRecentData() {
        val deviceInfo = viewModel.currentDevice.value
        if (deviceInfo != null) {
            // Writes the shared timestamp that onCreateView and the chart observer later read to
            // label the x axis, so the window and its labels come from one moment.
            AppState.currentTime = System.currentTimeMillis()
            val currentTime = AppState.currentTime
            val endTime = getNextHourTimestamp(currentTime, 1)// 获取下一个整点时刻
            // Window length in milliseconds as an Int; for example rangeHours 6 gives 3600 * 1000
            // * 6 = 21,600,000, so the start is the next whole hour minus six hours.
            val deltaH = 3600 * 1000 * AppState.rangeHours// 3h,6h,12h,24h * 一个小时的时间
            val startTime = (getNextHourTimestamp(currentTime, 1) - deltaH)
            TalrivanBleLog.e("starttime : $startTime, endtime : $endTime")
            viewModel.loadGlucoseRange(deviceInfo.address, startTime, endTime)
        }
    }

    /**
     * Swaps in a new GluChartRenderer for the window and rebuilds the two limit lines at minValue
     * and maxValue; the axis range itself is left as set in onCreateView.
     */
    fun setupChartAxisRange(minValue: Float, maxValue: Float) {
        // 设置图表渲染器
        val deltaH = 60 * AppState.rangeHours
        binding!!.chart.renderer = GluChartRenderer(
            deltaH,
            minValue,
            maxValue,
            binding!!.chart,
            binding!!.chart.animator,
            binding!!.chart.viewPortHandler,
        )
        // The limit lines go on the right axis, the one whose labels onCreateView keeps; the left
        // axis has labels and grid turned off.
        val yAxis = binding!!.chart.axisRight
        // Lines of earlier settings go, so only the current limits stand.
        yAxis.removeAllLimitLines()
        // 低血糖警戒线
        val lowReferenceLine = LimitLine(minValue, minValue.toString())
        lowReferenceLine.lineColor = requireContext().getColor(R.color.color_2F80ED_50)
        lowReferenceLine.lineWidth = 2.0f
        lowReferenceLine.textColor = Color.BLACK
        lowReferenceLine.disableDashedLine()

        // 高血糖警戒线
        val highReferenceLine = LimitLine(maxValue, maxValue.toString())
        highReferenceLine.lineColor = requireContext().getColor(R.color.color_EB5757_50)
        highReferenceLine.lineWidth = 2.0f
        highReferenceLine.textColor = Color.BLACK
        highReferenceLine.disableDashedLine()
        yAxis.addLimitLine(lowReferenceLine)
        yAxis.addLimitLine(highReferenceLine)
    }

    /**
     * Wires the view once per view creation: helper and listener, range group, chart, buttons,
     * then the observers; the initial data request runs before the chart is set up, and its answer
     * arrives through the observers.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Throws a NullPointerException if the activity has no PermissionUtil yet.
        bluetoothHelper = mainActivity.permissionUtil!!
        bluetoothHelper.setBluetoothStatusListener(this)
        // 初始化ViewModel
        viewModel = (requireActivity().application as MainApplication).viewModel
        // Not attached to the container here; the fragment manager adds the returned root itself.
        binding = RealTimeBinding.inflate(inflater, container, false)
        val root: View = binding!!.root

        // 时间范围按钮点击事件
        binding!!.timeRangeButton.setOnClickListener(RealTimeClickListener(this, 0))

        // 旋转-90度
        binding!!.leftArrow.setRotation(-90f)
        binding!!.rightArrow.setRotation(-90f)

        //提示条关闭事件
        binding!!.closeButton.setOnClickListener(ClickListener(2))


        // The initial check happens before the checked-change listener is set further down, so
        // restoring the saved range does not fire CheckedChangeHandler; any rangeHours other than
        // 3, 6, 12 or 24 leaves no button checked.
        when (AppState.rangeHours) {
            3 -> {
                binding!!.rangeGroup.check(R.id.selectRange3h)
            }

            6 -> {
                binding!!.rangeGroup.check(R.id.selectRange6h)
            }

            12 -> {
                binding!!.rangeGroup.check(R.id.selectRange12h)
            }

            24 -> {
                binding!!.rangeGroup.check(R.id.selectRange24h)
            }
        }
        // 初始化数据
        requestRecentData()


        // 设置范围选择器单选键点击事件
        // 当选择改变时触发回调
        binding!!.rangeGroup.setOnCheckedChangeListener(CheckedChangeHandler(this, 0))

        // 创建并设置自定义标记视图，当点击图表中的数据点时，会显示这个标记
        val mv = ChartMarkerView(requireContext())

        // 将自定义标记视图设置到图表上
        binding!!.chart.marker = mv

        // 设置图表描述，此处设置为不显示
        binding!!.chart.description.isEnabled = false

        // 设置图例显示状态，此处设置为不显示
        binding!!.chart.legend.isEnabled = false


        // 设置左侧的Y轴配置
        binding!!.chart.axisLeft.setDrawLabels(false)
        binding!!.chart.axisLeft.setDrawGridLines(false)


        // 获取下一个整点时刻
        val nextHourTimestamp = getNextHourTimestamp(AppState.currentTime, 1)


        // 设置X轴
        val xAxis = binding!!.chart.xAxis
        // 设置X轴位置
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // 设置X轴标签间隔
        xAxis.granularity = 1f * AppState.sampleIntervalMinutes
        // 设置X轴上标签的个数
        xAxis.labelCount = 4
        // x values are minutes from the window start, so the axis runs from 0 to 60 * rangeHours,
        // for example 0 to 720 for 12 hours.
        xAxis.axisMinimum = 0f
        // 设置X轴标签的显示范围，基于小时数转换为分钟数
        xAxis.axisMaximum = (60 * AppState.rangeHours).toFloat()
        // 设置X轴标签的格式化器，用于将时间戳转换为可读的日期和时间格式
        xAxis.valueFormatter = TimeAxisFormatter(nextHourTimestamp,0)
        xAxis.setDrawGridLines(false)

        // 获取右侧Y轴对象

        val yAxis = binding!!.chart.axisRight
        // Starts the right axis with a fixed 0 to 16 range and no limit lines; setupChartAxisRange
        // adds the lines later without changing this range.
        yAxis.removeAllLimitLines()
        yAxis.axisMinimum = 0f
        yAxis.axisMaximum = 16f
        // 设置Y轴颜色为黑色
        yAxis.textColor = Color.BLACK


        // 设置左箭头按钮的点击事件监听器

        binding!!.prevButton.setOnClickListener(RealTimeClickListener(this, 1))


        // 设置右箭头按钮的点击事件监听器

        binding!!.nextButton.setOnClickListener(RealTimeClickListener(this, 2))
        //刷新

        binding!!.refreshButton.setOnClickListener(RealTimeClickListener(this, 3))
        //导出
        binding!!.exportButton.setOnClickListener(ClickListener(3))
        // The connect button starts the same chain as the reconnect button; the event icon opens
        // the event list, as the events button does.
        binding!!.connectButton.setOnClickListener(RealTimeClickListener(this, 0))
        binding!!.eventIcon.setOnClickListener(RealTimeClickListener(this, 1))

        // 观察数据变化
        viewModel.currentDevice.observe(viewLifecycleOwner, ObserverDelegate(7, {
            // A null device leaves both fields with null text, which shows as empty.
            binding!!.deviceInfoTitle.text = (it as app.bean.DeviceEntity?)?.name
            binding!!.deviceInfoAddress.text = (it as app.bean.DeviceEntity?)?.address
        })
        )


        viewModel.bleStatus.observe(
            viewLifecycleOwner,
            ObserverDelegate(7, {
                // Uses the private setText extension above, so any posted object shows via
                // toString and null clears the text.
                binding!!.bleStatus.setText(it)
            }) //ble的状态，搜索，连接，已连接，断开连接
        )

        viewModel.readingsLiveData.observe(
            viewLifecycleOwner,
            ObserverDelegate(7, {
                // Reloaded readings are cut to the shown window again.
                if (it != null) requestRecentData()
            }) //蓝牙遍历数据
        )


        // Redraws only from this observer; everything else that changes the window ends up here
        // through the view model.
        viewModel._deviceHourDataList.observe(
            viewLifecycleOwner,
            ObserverDelegate(7, {
                // [0] the window, [1] the same window a day earlier, drawn behind it; the x axis
                // spans the window, labelled from its start.
                val periods = viewModel._deviceHourDataList.value.orEmpty()
                val current = periods.getOrNull(0).orEmpty()
                // Axis length and label origin are rebuilt on every draw because requestRecentData
                // may have changed rangeHours or AppState.currentTime since onCreateView ran.
                binding!!.chart.xAxis.axisMaximum = (60 * AppState.rangeHours).toFloat()
                binding!!.chart.xAxis.valueFormatter = TimeAxisFormatter(getNextHourTimestamp(AppState.currentTime, 1), 0)
                // A missing second period becomes an empty list, so drawPeriods still gets a
                // comparison series, just with no points.
                drawPeriods(binding!!.chart, current, viewModel.buildPairs(current, true), viewModel.buildPairs(periods.getOrNull(1).orEmpty(), false))
            }) //绘图数据
        )

        viewModel.latestValue.observe(
            viewLifecycleOwner,
            ObserverDelegate(7, {
                // A null latest value hides the text instead of showing an empty field.
                if (it == null) {
                    binding!!.latestValueText.visibility = View.GONE
                } else {
                    binding!!.latestValueText.visibility = View.VISIBLE
                    binding!!.latestValueText.setText(it)
                }
            }) //最新值
        )

        viewModel.lastSyncTime.observe(
            viewLifecycleOwner,
            ObserverDelegate(7, {
                if (it == null) {
                    binding!!.lastSync.visibility = View.GONE
                } else {
                    binding!!.lastSync.visibility = View.VISIBLE
                    binding!!.lastSync.text = it.toString()
                }
            }) //最后更新的时间
        )
        viewModel.isLoading.observe(
            viewLifecycleOwner,
            ObserverDelegate(7, {
                // Comparing with true treats a null value like false, so the indicator is hidden.
                if (it == true) {
                    binding!!.loadingIndicator.visibility = View.VISIBLE
                } else {
                    binding!!.loadingIndicator.visibility = View.GONE
                }
            }) // viewmodel 接口 isLoading
        )

        viewModel.isRefreshing.observe(
            viewLifecycleOwner,
            ObserverDelegate(7, {
                // The refresh button and the progress bar swap places, so only one of them is ever
                // visible.
                if (it == true) {
                    binding!!.refreshButton.visibility = View.GONE
                    binding!!.progressBar.visibility = View.VISIBLE
                } else {
                    binding!!.refreshButton.visibility = View.VISIBLE
                    binding!!.progressBar.visibility = View.GONE
                }
            }) //viewmodel 接口，刷新按键
        )

        viewModel.errorMessage.observe(
            viewLifecycleOwner,
            ObserverDelegate(7, {
                if (it == null) {
                    binding!!.errorMessage.visibility = View.GONE
                } else {
                    binding!!.errorBar.visibility = View.VISIBLE
                    binding!!.errorMessage.visibility = View.VISIBLE
                    binding!!.errorMessage.text = it.toString()
                }
            }) //提醒
        )
        viewModel.tipMessage.observe(
            viewLifecycleOwner,
            ObserverDelegate(7, {
                if (it == null) {
                    binding!!.tipBar.visibility = View.GONE
                } else {
                    binding!!.tipBar.visibility = View.VISIBLE
                    binding!!.tipMessage.text = it.toString()
                }
            }) //提醒
        )
        // The newest glucose as a number in the display unit, which the colouring below reads back.
        viewModel.latestGlucose.observe(viewLifecycleOwner, ObserverDelegate(7, {
            // The posted value is cast to Float, so this LiveData must only ever carry non-null
            // Float values, or the cast throws.
            binding!!.tvGlucose.text = viewModel.displayText(it as Float)
        }))
        // The window's highest, lowest and mean glucose and its share in range, the sensor, its
        // warm-up and calibration, its state, the glucose settings (colours, renderer and limit
        // lines) and the event count.
        listOf(
            viewModel.maxReading, viewModel.minReading, viewModel.averageGlucose, viewModel.inRangePercent,
            viewModel.currentDevice, viewModel.warmupCountdown, viewModel.calibrationProgress,
            viewModel.deviceState, viewModel.actionTypeInfo, viewModel.eventCount,
        ).forEachIndexed { kind, data -> data.observe(viewLifecycleOwner, ObserverDelegate(7, RealTimeUpdater(this, kind))) }
        // Three bus keys, each given its own code for ConnectStateObserver; LiveEventBus matches
        // on the string, so these keys must equal the ones the posting side uses.
        val eventBusBleConnected = LiveEventBus.get<Any>("com.talrivan.ble.device.choosen")
            eventBusBleConnected.observe(viewLifecycleOwner, ConnectStateObserver(this,0))
        val eventBusBleDisconnected = LiveEventBus.get<Any>("com.talrivan.ble.device.disconnect")
            eventBusBleDisconnected.observe(viewLifecycleOwner, ConnectStateObserver(this,1))
        val eventBusBleDiscovered = LiveEventBus.get<Any>("com.talrivan.ble.device.discovery")
            eventBusBleDiscovered.observe(viewLifecycleOwner, ConnectStateObserver(this,2))
        return root
    }


    /**
     * The view-lifecycle observers are removed as the view is destroyed, so they stop before
     * binding is cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references held past the view's life; code that still calls binding!!
        // after this point throws.
        binding = null
    }

}
