/*
 * Shows the current sensor's details and link state, and turns the user's taps into Bluetooth
 * actions and an import of readings from a spreadsheet. A reconnect runs as a chain of checks:
 * permissions, then Bluetooth on, then location services on, and only then the loading dialog and
 * a reconnect by name, or by address when the name is null. Each callback re-enters the chain at
 * its own step. The import goes from the storage result through the document picker to
 * onActivityResult, which parses the first sheet into a RecordList for processRecords to store as
 * readings and events. The observers set up in onCreateView share the view model, taken from the
 * application, and the binding, which onDestroyView clears.
 */
package com.talrivan.cgm.ui.device

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.bean.DeviceEntity
import app.binding.FragmentDeviceBinding
import app.binding.LoadingDialog
import utils.ToastUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.BleHelper
import com.talrivan.blepro.data.CgmData
import com.talrivan.blepro.data.RecordList
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.PermissionUtil
import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import com.talrivan.cgm.MainActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R
import app.device.data.DeviceDataEntity
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.lifecycleScope
import com.talrivan.blepro.utils.StringUtil
import java.util.Date
import kotlinx.coroutines.launch
import app.event.data.EventEntity
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.ss.usermodel.WorkbookFactory
import app.model.ActionTypeInfo
import app.state.AppState
import app.viewmodel.MainViewModel
import app.ble.ActionTimer
import app.device.ui.DeviceClickHandler
import app.device.ui.DeviceEventObserver
import app.device.ui.DeviceInfoConsumer

class DeviceFragment : Fragment(), PermissionUtil.BluetoothStatusListener,
    PermissionUtil.StorageListener {
    /**
     * Set in onCreateView from the application; any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MainViewModel
    /**
     * Cast only on first use; the fragment must be hosted by MainActivity, or the cast throws
     * ClassCastException.
     */
    private val mainActivityLazy: Lazy<MainActivity> = lazy { activity as MainActivity }
    /**
     * Replaced by each list posted on the discovery event; a post that is not a List keeps the
     * previous value.
     */
    var deviceList: List<Any> = emptyList()
    /**
     * Ties the document picker's result to the import branch of onActivityResult.
     */
    val REQUEST_CODE_PICK_FILE = 42
    /**
     * The host activity's PermissionUtil, set in onCreateView, where this fragment registers
     * itself to receive the Bluetooth and storage answers.
     */
    lateinit var bluetoothHelper: PermissionUtil
    /**
     * Created by the first showLoading and reused after that, so one dialog instance serves every
     * reconnect.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * The target of a reconnect, set by the device-name tap before the chain starts;
     * onLocationServiceResult reads it again, so it must be set before any location answer
     * arrives.
     */
    lateinit var reconnectDevice: DeviceEntity
    /**
     * Null outside the view's lifetime; observers and showDeviceInfo use safe calls, so callbacks
     * that arrive late change nothing.
     */
    var binding: FragmentDeviceBinding? = null
    /** The sensors this user has used, for the device chooser (DeviceClickHandler kind 3). */
    var records: List<Any> = emptyList()
    /** Closes the loading dialog with the connect_err message when no link comes within 30 s. */
    val reconnectTimer = ActionTimer(this, 2)
    override fun onResume() {
        super.onResume()
        TalrivanBleLog.d("onResume")
    }
    private val storageListener = object : PermissionUtil.StorageListener {
        override fun onStorageResult(hasPermission: Boolean) {
            if(hasPermission) {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "*/*"
                // Start the activity to select a file
                startActivityForResult(intent, REQUEST_CODE_PICK_FILE)
            }else{
                ToastUtil.show(requireContext(),requireContext().getString(R.string.no_storage_permission))
            }
        }
    }
    /**
     * First gate of the reconnect: with Bluetooth on it moves to the location gate; otherwise it
     * asks to enable Bluetooth, and the answer comes back through onBluetoothResult.
     */
    fun ensureBluetoothAndReconnect(){
        if (bluetoothHelper.isBluetoothAvailable()) {
            ensureLocationAndReconnect()
        } else {
            bluetoothHelper.requestEnableBluetooth()
        }
    }
    /**
     * Second gate: with location services on it shows the dialog, which restarts reconnectTimer,
     * and reconnects to reconnectDevice; otherwise it asks for location, and the answer comes back
     * through onLocationServiceResult.
     */
    fun ensureLocationAndReconnect(){
        if (bluetoothHelper.isLocationServiceEnabled()) {
            val message = requireContext().getString(R.string.reconnect_device)
            showLoading(message)
            val name= reconnectDevice.name
            // The name is used when present; the address is the fallback for a device without one.
            if(name!=null) {
                BleHelper.getBleHelper().reconnectByName(name)
            }else{
                BleHelper.getBleHelper().reconnectByAddress(reconnectDevice.address)
            }
        } else {
            bluetoothHelper.requestEnableLocationService()
        }
    }
    /**
     * Bluetooth has just been turned on, so the BLE helper is initialised again before the chain
     * continues at the location gate, skipping the Bluetooth check that was just answered.
     */
    override fun onBluetoothResult(hasBluetooth: Boolean) {
        if(hasBluetooth){
            BleHelper.getBleHelper().reInitBle()
            ensureLocationAndReconnect()
        }else{
            ToastUtil.show(requireContext(),getString(R.string.bluetooth_off))
        }
    }

    /** 回调-是否有位置信息权限 */
    override fun onLocationServiceResult(hasLocationService: Boolean) {
        // Resumes the chain at its last step and does the same work as the location-on branch of
        // ensureLocationAndReconnect.
        if(hasLocationService){
            val message = requireContext().getString(R.string.reconnect_device)
            showLoading(message)
            val name= reconnectDevice.name
            if(name!=null) {
                BleHelper.getBleHelper().reconnectByName(name)
            }else{
                BleHelper.getBleHelper().reconnectByAddress(reconnectDevice.address)
            }
        }else{
            ToastUtil.show(requireContext(),getString(R.string.no_location_permission))
        }
    }

    /** 回调-是否有蓝牙扫描、链接权限 */
    override fun onPermissionsResult(hasPermissions: Boolean) {
        // With permissions granted, the reconnect goes through both the Bluetooth gate and the
        // location gate.
        if(hasPermissions){

            ensureBluetoothAndReconnect()
        }else{
            ToastUtil.show(requireContext(),getString(R.string.no_permission))
        }
    }
    /**
     * Only the picker's OK result with data is handled; any other request code, a cancel or a
     * missing intent ends after super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PICK_FILE && resultCode == AppCompatActivity.RESULT_OK && data != null) {
            // The URI is asserted non-null, so a result without one throws here, outside the try
            // below.
            val uri = data.data!!
            // Keeps read access to the chosen document beyond this result; a failure here is also
            // outside the try.
            requireActivity().contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Open the input stream from the content resolver
            try {
            // A null stream skips the import without a message; use closes the stream and the
            // workbook even when parsing throws, and any exception is only logged.
            requireActivity().contentResolver.openInputStream(uri)?.use { inputStream ->
                // Open the workbook from the input stream
                WorkbookFactory.create(inputStream).use { workbook ->
                    // Assuming the first sheet (index 0)
                    val sheet = workbook.getSheetAt(0)
                    val recordList = RecordList()
                    // Each data row becomes one CgmData: column 0 gives seqNo, column 1 the
                    // current and column 2 the temperature; any other column is ignored.
                    for (row in sheet) {
                        val rowIndex = row.rowNum // Get the row number
                        val cgmData = CgmData()
                        // -1 marks a reading without a glucose value; showDeviceInfo and
                        // OriginalDataActivity both treat -1 as empty.
                        cgmData.data = -1F
                        cgmData.trend = 500
                        // The first row holds the column titles
                        if (rowIndex == 0){
                            continue
                        }

                        for (cell in row) {
                            // Cells that are neither string nor numeric leave value empty, so
                            // toFloat throws NumberFormatException, which stops the whole
                            // import.
                            var value=""
                            when (cell.cellType) {
                                CellType.STRING -> {
                                    value = cell.stringCellValue
                                }

                                CellType.NUMERIC -> {
                                    value = cell.numericCellValue.toString()
                                }

                                else -> {
                                }
                            }
                            if(cell.columnIndex==0){
                                // The sheet counts from 1 and seqNo from 0: a numeric cell 12 is
                                // read as "12.0", so it gives 12.0f, then 12, then seqNo 11.
                                cgmData.seqNo =value.toFloat().toInt()-1
                            }else if(cell.columnIndex==1){
                                cgmData.currentWe = value.toFloat()
                            }else if(cell.columnIndex==2){
                                cgmData.temp = value.toFloat()
                            }

                        }
                        // Rows are added in sheet order; a row lacking a column keeps that field's
                        // default.
                        recordList.list.add(cgmData)
                    }
                    // processRecords loops up to size, so size must match the list.
                    recordList.size=recordList.list.size
                    processRecords(recordList)
                }
            }
            } catch (e: Exception) {
                TalrivanBleLog.d("import rejected: ${e.message}")
            }
        }
    }
    /**
     * Turns imported records into stored readings and alert events for the current device; with no
     * current device it does nothing. Both lists are built in full before the single insert and
     * the single event update at the end.
     */
    fun processRecords(recordList: RecordList){
        val deviceInfo = viewModel.currentDevice.value
        if(deviceInfo != null){
            val deviceDataList: MutableList<DeviceDataEntity> = mutableListOf<DeviceDataEntity>()
            var eventList: MutableList<EventEntity> = mutableListOf()
            for (index in 0..<recordList.size) {
                // Read once per record, so receive times can differ slightly within one import.
                val sysTime = System.currentTimeMillis()
                val previousTimestamp = deviceInfo.activateTimestamp
                // The reading time is the activation time plus seqNo sampling intervals: with an
                // interval of 5 minutes, seqNo 11 lands 55 minutes (3,300,000 ms) after
                // activation.
                val ts: Long =
                    previousTimestamp + recordList.list[index].seqNo * AppState.sampleIntervalMinutes * 60 * 1000
                // The id joins the user id, the device address and seqNo, so a repeated import
                // yields the same ids. userId!! throws when no user is loaded. The float near the
                // end is ts minus getZeroTimestampByCalendar(ts).
                val deviceData = DeviceDataEntity(
                    "${viewModel.userInfo.value?.userId} ${deviceInfo.address} ${recordList.list[index].seqNo}",
                    viewModel.userInfo.value?.userId!!,
                    recordList.list[index].seqNo,
                    ts,
                    StringUtil.stringFromDate(Date(ts), "yyyy-MM-dd HH:mm:ss"),
                    sysTime,
                    StringUtil.stringFromDate(Date(sysTime), "yyyy-MM-dd HH:mm:ss"),
                    deviceInfo.address,
                    deviceInfo.name,
                    recordList.list[index].currentWe,
                    recordList.list[index].temp,
                    recordList.list[index].data,
                    false,
                    (ts - getZeroTimestampByCalendar(ts)).toFloat(),
                    recordList.list[index].trend,
                    recordList.list[index].currentStatus,
                    recordList.list[index].tempStatus,
                )
                deviceDataList.add(deviceData)
                // Glucose from the current, as live readings get it. The thresholds below divide
                // the settings by 18, the mg/dL to mmol/L factor (180 → 10.0).
                val currentBg = (recordList.list[index].currentWe - deviceInfo.intercept) / deviceInfo.sensitivity

                // Without user thresholds no events are made, but the readings are still stored.
                val userSetting: ActionTypeInfo? = viewModel.actionTypeInfo.value
                if (userSetting != null) {
                    // With high 180, low 70 and lowest 54, the thresholds are 10.0, about 3.89 and
                    // 3.0 mmol/L.
                    val bgh = userSetting.high / 18.0f
                    val bghypo = userSetting.low / 18.0f
                    val ultraBghypo = userSetting.lowest / 18.0f
                    // Kind 1 is above high, 2 below low and 3 below lowest, and each event carries
                    // the threshold it crossed. A value exactly on a threshold raises nothing. For
                    // example, current 30, intercept 2 and sensitivity 4 give (30 - 2) / 4 = 7.0,
                    // which lies between 3.89 and 10.0, so no event is made.
                    if (currentBg > bgh) {
                        val event = EventEntity(
                            "${viewModel.userInfo.value?.userId} ${deviceInfo.address} ${recordList.list[index].seqNo}",
                            viewModel.userInfo.value?.userId!!,
                            recordList.list[index].seqNo,
                            ts,
                            StringUtil.stringFromDate(Date(ts), "yyyy-MM-dd HH:mm:ss"),
                            sysTime,
                            StringUtil.stringFromDate(Date(sysTime), "yyyy-MM-dd HH:mm:ss"),
                            deviceInfo.address,
                            deviceInfo.name,
                            1,
                            currentBg,
                            bgh,
                            deviceInfo.deviceId,
                            false
                        )
                        eventList.add(event)
                    } else if (currentBg < bghypo) {
                        // Nested inside the low branch, so a reading below lowest gets only kind
                        // 3, never kind 2 as well.
                        if (currentBg < ultraBghypo) {
                            val event = EventEntity(
                                "${viewModel.userInfo.value?.userId} ${deviceInfo.address} ${recordList.list[index].seqNo}",
                                viewModel.userInfo.value?.userId!!,
                                recordList.list[index].seqNo,
                                ts,
                                StringUtil.stringFromDate(Date(ts), "yyyy-MM-dd HH:mm:ss"),
                                sysTime,
                                StringUtil.stringFromDate(Date(sysTime), "yyyy-MM-dd HH:mm:ss"),
                                deviceInfo.address,
                                deviceInfo.name,
                                3,
                                currentBg,
                                ultraBghypo,
                                deviceInfo.deviceId,
                                false
                            )
                            eventList.add(event)
                        } else {
                            val event = EventEntity(
                                "${viewModel.userInfo.value?.userId} ${deviceInfo.address} ${recordList.list[index].seqNo}",
                                viewModel.userInfo.value?.userId!!,
                                recordList.list[index].seqNo,
                                ts,
                                StringUtil.stringFromDate(Date(ts), "yyyy-MM-dd HH:mm:ss"),
                                sysTime,
                                StringUtil.stringFromDate(Date(sysTime), "yyyy-MM-dd HH:mm:ss"),
                                deviceInfo.address,
                                deviceInfo.name,
                                2,
                                currentBg,
                                bghypo,
                                deviceInfo.deviceId,
                                false
                            )
                            eventList.add(event)
                        }
                    }
                }
            }
            // The insert runs in the view model's scope, so it is not tied to this fragment; the
            // events are set at once, without waiting for the insert.
            viewModel.viewModelScope.launch { viewModel.insertAllData(deviceDataList.toList()) }
            viewModel.setEvents(eventList.toList())
        }
    }
    /**
     * Shows the message in the one shared dialog and creates the dialog on first use.
     */
    fun showLoading(message: String){
        if(loadingDialog == null){
            val loadingDialog = LoadingDialog(requireContext())
            loadingDialog.show(message)
            this.loadingDialog = loadingDialog
        }else{
            loadingDialog!!.show(message)
        }
        // The dialog waits for the link: state 5 (DeviceEventObserver kind 0) or the timeout closes it.
        reconnectTimer.cancel()
        reconnectTimer.start()
    }
    /**
     * With storage permission granted, opens the system picker for documents of any type, and the
     * workbook parser decides later whether the file is usable. The result returns to
     * onActivityResult under REQUEST_CODE_PICK_FILE.
     */
    override fun onStorageResult(hasPermission: Boolean) {
        if(hasPermission){
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "*/*"
            // Start the activity to select a file
            startActivityForResult(intent, REQUEST_CODE_PICK_FILE)
        }else{
            ToastUtil.show(requireContext(),getString(R.string.no_storage_permission))
        }
    }
    /**
     * Builds the view by hand: every required child is looked up, and a missing one throws with
     * its resource name. The binding is then built from these children, and the click listeners
     * and observers are attached to it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //------刷新蓝牙状态，如果需要判断Bluetooth的功能需要订阅----------------------------------------------------------------------------------------------
        val permissionUtil = mainActivityLazy.value.permissionUtil!!
        bluetoothHelper = permissionUtil

        // From here on this fragment receives the Bluetooth, location, permission and storage
        // answers.
        permissionUtil.setBluetoothStatusListener(this)
        bluetoothHelper.setStorageListener(this)
        //------初始化资源------------------------------------------------------------------------------------------------------------------------------------------
        viewModel = (requireActivity().application as MainApplication).viewModel
        val view = inflater.inflate(R.layout.fragment_device,container,false)
        val tvDeviceStatus = view.findViewById<TextView>(R.id.tvDeviceStatus)
            ?: throw missingView(view, R.id.tvDeviceStatus)
        val tvDeviceName = view.findViewById<TextView>(R.id.tvDeviceName)
            ?: throw missingView(view, R.id.tvDeviceName)

        val llDevice = view.findViewById<LinearLayout>(R.id.llDevice)
            ?: throw missingView(view, R.id.llDevice)
        val tvDeviceBg = view.findViewById<TextView>(R.id.tvDeviceBg)
            ?: throw missingView(view, R.id.tvDeviceBg)
        val tvDisconnect = view.findViewById<TextView>(R.id.tvDisconnect)
            ?: throw missingView(view, R.id.tvDisconnect)
        val tvUnbind = view.findViewById<TextView>(R.id.tvUnbind)
            ?: throw missingView(view, R.id.tvUnbind)
        val tvDeviceChoose = view.findViewById<TextView>(R.id.tvDeviceChoose)
            ?: throw missingView(view, R.id.tvDeviceChoose)
        val tvDeviceSn = view.findViewById<TextView>(R.id.tvDeviceSn)
            ?: throw missingView(view, R.id.tvDeviceSn)
        val tvDevicePin = view.findViewById<TextView>(R.id.tvDevicePin)
            ?: throw missingView(view, R.id.tvDevicePin)
        val tvDeviceBgTime = view.findViewById<TextView>(R.id.tvDeviceBgTime)
            ?: throw missingView(view, R.id.tvDeviceBgTime)
        val tvDeviceBad = view.findViewById<TextView>(R.id.tvDeviceBad)
            ?: throw missingView(view, R.id.tvDeviceBad)
        val tvReset = view.findViewById<TextView>(R.id.tvReset)
            ?: throw missingView(view, R.id.tvReset)
        val bindDevice = view.findViewById<TextView>(R.id.bindDevice)
            ?: throw missingView(view, R.id.bindDevice)
        val rlDevice = view.findViewById<TextView>(R.id.rlDevice)
            ?: throw missingView(view, R.id.rlDevice)
        val swDeviceSn = view.findViewById<TextView>(R.id.swDeviceSn)
            ?: throw missingView(view, R.id.swDeviceSn)
        // The inflated root must be a LinearLayout, or the cast throws.
        binding = FragmentDeviceBinding(view as LinearLayout,tvDeviceStatus,tvDeviceName,
            llDevice,tvDeviceBg,tvDisconnect,tvUnbind,tvDeviceChoose,tvDeviceSn,tvDevicePin,tvDeviceBgTime,
            tvDeviceBad,tvReset,bindDevice,rlDevice,swDeviceSn)
        val root = binding!!.root
        binding!!.bindDevice.setOnClickListener {
            // A new sensor replaces the current one: the link screens unbond the old one once the new one answers.
            DeviceClickHandler(this, 4).onClick(it)
        }
        //解除绑定
        binding!!.tvUnbind.setOnClickListener {
            //获取当前连接的设备
            val connectDevice = viewModel.currentDevice.value
            // Ends the live link if there is one, clears the stored bond data for the address,
            // then drops the device from the view model; with no current device the tap does
            // nothing.
            connectDevice?.let {
                BleHelper.getBleHelper().getConnectDevice(it.address)?.unbind()
                BleHelper.getBleHelper().clearBondInfo(it.address)
                viewModel.unbindDevice(it)
            }
        }
        //重新连接设备
        binding!!.tvDeviceName.setOnClickListener {
            // The target is stored before the chain starts, because the later callbacks read
            // reconnectDevice.
            viewModel.currentDevice.value?.let {
                reconnectDevice = it
                ensureBluetoothAndReconnect()
            }
        }
        // Opens the table of stored readings for the current sensor.
        binding!!.rlDevice.setOnClickListener {
            val intent = Intent(requireContext(), OriginalDataActivity::class.java)
            startActivity(intent)
        }
        binding!!.tvDeviceChoose.setOnClickListener {
            // The chooser of the sensors used before stands for DeviceListActivity, which no file defines.
            DeviceClickHandler(this, 3).onClick(it)
        }
        //设备断开
        binding!!.tvDisconnect.setOnClickListener {
            //获取当前连接的设备
            val connectDevice = viewModel.currentDevice.value
            // Disconnects by name when there is one, otherwise by address; with no current device
            // the tap does nothing.
            connectDevice?.let{
                val name= it.name
                if(name!=null) {
                    BleHelper.getBleHelper().disconnectByName(name)
                }else{
                    BleHelper.getBleHelper().disconnectByAddress(it.address)
                }
            }
        }

        // With no device the unbind button is hidden and the name shows "--"; a device shows its
        // name, or its address when it has none.
        viewModel.currentDevice.observe(viewLifecycleOwner) { deviceInfo ->
            if(deviceInfo==null){
                binding?.tvUnbind?.visibility = View.GONE
                binding?.tvDeviceName?.text = "--"
                return@observe
            }
            binding?.tvUnbind?.visibility = View.VISIBLE
            binding?.tvDeviceName?.text = deviceInfo.name ?: deviceInfo.address
        }

        // The status text follows whether a connected device is present.
        viewModel.connectedDevice.observe(viewLifecycleOwner) { connectDevice ->
            binding?.tvDeviceStatus?.text = if (connectDevice != null) "已连接" else "已断开"
        }

        // The sensor's serial numbers, activation, expiry and latest glucose, renewed with each stored reading.
        viewModel.currentDevice.observe(viewLifecycleOwner) { showDeviceInfo(it) }
        //重置传感器
        binding!!.tvReset.setOnClickListener { BleHelper.getBleHelper().reset() }
        //导入读数 (.xlsx): storage permission first, then the document picker (onStorageResult)
        (view.findViewById<TextView>(R.id.tvImport) ?: throw missingView(view, R.id.tvImport)).setOnClickListener(DeviceClickHandler(this, 0))
        // The sensors used before, read when the app loads the bound one.
        viewModel.repository.deviceStatus.observe(viewLifecycleOwner) { DeviceInfoConsumer(this, 1).invoke(it) }

        // App state events from the bus, received only while the view lives.
        LiveEventBus.get<Any>("com.talrivan.cgm.state").observe(viewLifecycleOwner){
            DeviceEventObserver(this, 0).onChanged(it)

        }

        // When a device is chosen, the current one is disconnected first, by name or address; a
        // null post, or no current device, changes nothing.
        LiveEventBus.get<Any>("com.talrivan.ble.device.choosen").observe(viewLifecycleOwner){
            it?.let{
                val deviceInfo = viewModel.currentDevice.value
                if(deviceInfo==null) return@let
                val name= deviceInfo.name
                if(name!=null) {
                    BleHelper.getBleHelper().disconnectByName(name)
                }else{
                    BleHelper.getBleHelper().disconnectByAddress(deviceInfo.address)
                }
            }
        }

        // The cast is unchecked, so the elements stay typed as Any.
        LiveEventBus.get<Any>("com.talrivan.ble.device.discovery").observe(viewLifecycleOwner){
            deviceList = it as? List<Any> ?: deviceList
        }
        return root
    }
    /**
     * Stops the reconnect timer together with the view and clears binding, so callbacks that
     * arrive after this change nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        reconnectTimer.cancel()
        binding = null
    }

    /** Writes [device]'s details into the device views, and its latest stored glucose once read. */
    fun showDeviceInfo(device: DeviceEntity?) {
        // Returns at once when the view is gone.
        val b = binding ?: return
        b.tvDeviceSn.text = device?.let { getString(R.string.device_sn, it.snSensor) } ?: ""
        b.swDeviceSn.text = device?.let { getString(R.string.device_transmitter, it.snCgm) } ?: ""
        // A null or empty activation time leaves the field blank.
        b.tvDevicePin.text = device?.activateTime?.takeIf { it.isNotEmpty() }?.let { getString(R.string.device_activated, it) } ?: ""
        // Whole days left, truncated (36 hours show 1); nothing before activation.
        b.tvDeviceBad.text = when {
            // A lastTimestamp of 216,000,000 ms (2.5 days) ahead of now shows 2 days; a time at or
            // before now shows as expired.
            device == null || device.lastTimestamp == 0L -> ""
            device.lastTimestamp > System.currentTimeMillis() ->
                getString(R.string.device_days_left, (device.lastTimestamp - System.currentTimeMillis()) / (24 * 3600 * 1000L))
            else -> getString(R.string.device_expired)
        }
        // Cleared first, so the previous device's glucose is never shown while the query runs or
        // when no reading exists.
        b.tvDeviceBg.text = ""
        b.tvDeviceBgTime.text = ""
        device ?: return
        // Runs in the view's lifecycle scope, so the work stops with the view; binding is read
        // again afterwards because it may be null by then.
        viewLifecycleOwner.lifecycleScope.launch {
            // Takes the last entry in query order whose glucose is not -1; if there is none, the
            // glucose fields stay blank.
            val latest = viewModel.repository.daos.queryByPair(device.userId, device.address)
                .map { it as DeviceDataEntity }.lastOrNull { it.data != -1f } ?: return@launch
            // A unit of 1 picks mg/dL; any other unit, or no settings at all, picks mmol/L.
            // convertValue converts the stored value, which is shown with one decimal.
            val unit = getString(if (viewModel.actionTypeInfo.value?.unit == 1) R.string.text_mgdl_unit else R.string.text_mmol_unit)
            binding?.tvDeviceBg?.text = getString(R.string.device_glucose, StringUtil.floatToString(1, viewModel.convertValue(latest.data)), unit)
            binding?.tvDeviceBgTime?.text = getString(R.string.device_glucose_time, latest.time)
        }
    }

    /**
     * Builds the exception thrown when a required child is missing from the inflated layout,
     * naming the child by its resource name.
     */
    private fun missingView(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
}
