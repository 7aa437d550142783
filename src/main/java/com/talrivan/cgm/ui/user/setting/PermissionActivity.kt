/*
 * Shows a settings screen that reports whether Bluetooth, location services, notifications and
 * several runtime permissions are on or granted, and hands taps on each row to a
 * PermissionClickListener tagged with an integer row code. onCreate inflates the layout, builds
 * the binding and sets initial Bluetooth and location texts. onResume then recomputes every row
 * from live system checks and registers two broadcast receivers that keep the Bluetooth and
 * location rows current while the screen is in front. onPause unregisters them, so the two calls
 * must stay paired. onActivityResult and onRequestPermissionsResult update single rows when a
 * system dialog returns, keyed by the request-code fields.
 */
package com.talrivan.cgm.ui.user.setting

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.binding.PermissionBinding
import app.callback.PermissionClickListener
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.R
import viewutil.ViewFinder

/**
 * The binding and bluetoothAdapter fields are shared by every callback below; binding is assigned
 * once in onCreate before any other callback reads it.
 */
class PermissionActivity:BaseActivity() {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    val TAG = "PermissionActivity"

    /**
     * Assigned only when the device reports a default adapter; on a device without one it stays
     * uninitialized, which onResume checks with isInitialized before reading it.
     */
    lateinit var bluetoothAdapter: BluetoothAdapter
    /**
     * The result callbacks switch on these request codes, so each one must stay distinct to route
     * a dialog's answer to the right row.
     */
    val REQUEST_ENABLE_BLUETOOTH = 1001
    val REQUEST_BLUETOOTH_PERMISSIONS = 1002

    val REQUEST_LOCATION_PERMISSION = 1003
    val REQUEST_CAMERA_PERMISSION = 1004
    val REQUEST_AUDIO_PERMISSION = 1005
    val REQUEST_STORAGE_PERMISSION = 1006
    val REQUEST_OVERLAY_PERMISSION = 1007


    lateinit var binding: PermissionBinding
    val REQUEST_BACKGROUND_LOCATION = 1008
    /**
     * Only the enable-Bluetooth request is handled here: RESULT_OK sets the Bluetooth row to the
     * enabled string, and any other result, including a cancelled dialog, sets it to off.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            if (resultCode == RESULT_OK) {
                // 用户已打开蓝牙
                val string = getString(R.string.enabled)
                binding.bluetoothText.setText(string)
            } else {
                // 用户未打开蓝牙
                val string = getString(R.string.off)
                binding.bluetoothText.setText(string)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) //允许布局延伸到屏幕之外
        // 加载布局并查找各控件，缺少任一控件时抛出异常
        val view = layoutInflater.inflate(2131492919, null, false)
        // missingId is overwritten just before each lookup, so when the block below returns null
        // it still holds the ID that failed, and the exception message can name that view.
        var missingId = 0
        // Lookups run in a fixed order and the first null ends the block early with null; some
        // ImageViews are looked up only to require that they exist and are not passed to the
        // binding.
        val viewBinding = run {
            missingId = 2131296380
            val backLayout = ViewFinder.findChildViewById<LinearLayout>(view, missingId) ?: return@run null
            missingId = 2131296386
            val backgroundLocationText = ViewFinder.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = 2131296408
            ViewFinder.findChildViewById<ImageView>(view, missingId) ?: return@run null
            missingId = 2131296409
            val bluetoothLayout = ViewFinder.findChildViewById<RelativeLayout>(view, missingId) ?: return@run null
            missingId = 2131296410
            val bluetoothText = ViewFinder.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = 2131296427
            val cameraLayout = ViewFinder.findChildViewById<RelativeLayout>(view, missingId) ?: return@run null
            missingId = 2131296428
            ViewFinder.findChildViewById<ImageView>(view, missingId) ?: return@run null
            missingId = 2131296429
            val cameraText = ViewFinder.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = 2131296460
            val backMonitorText = ViewFinder.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = 2131296632
            val floatingWindowText = ViewFinder.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = 2131296640
            val nearbyDevicesText = ViewFinder.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = 2131296800
            val locationLayout = ViewFinder.findChildViewById<RelativeLayout>(view, missingId) ?: return@run null
            missingId = 2131296801
            ViewFinder.findChildViewById<ImageView>(view, missingId) ?: return@run null
            missingId = 2131296802
            val locationText = ViewFinder.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = 2131296852
            val recordAudioText = ViewFinder.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = 2131296930
            ViewFinder.findChildViewById<ImageView>(view, missingId) ?: return@run null
            missingId = 2131296933
            val notificationLayout = ViewFinder.findChildViewById<RelativeLayout>(view, missingId) ?: return@run null
            missingId = 2131296934
            val notificationText = ViewFinder.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = 2131297197
            val storageLayout = ViewFinder.findChildViewById<RelativeLayout>(view, missingId) ?: return@run null
            missingId = 2131297198
            ViewFinder.findChildViewById<ImageView>(view, missingId) ?: return@run null
            missingId = 2131297199
            val storageText = ViewFinder.findChildViewById<TextView>(view, missingId) ?: return@run null
            // The root view must be a LinearLayout for this cast to succeed, and the arguments are
            // positional, so their order has to match the PermissionBinding constructor
            // parameters.
            PermissionBinding(
                view as LinearLayout,
                backLayout, backgroundLocationText, bluetoothLayout, bluetoothText, cameraLayout,
                cameraText, backMonitorText, floatingWindowText, nearbyDevicesText, locationLayout,
                locationText, recordAudioText, notificationLayout, notificationText, storageLayout,
                storageText
            )
        }
        if (viewBinding == null) {
            // getResourceName turns the stored numeric ID into its resource name, so the message
            // identifies the missing view by name.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        binding = viewBinding
        setContentView(view)
        // 获取蓝牙适配器
        val adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        // Without an adapter the field stays unset, and the next check yields false because
        // adapter?.isEnabled is null and null == true is false, so the row shows off.
        if (adapter != null) bluetoothAdapter = adapter

        // 检查蓝牙是否已打开
        val bluetoothEnabled = adapter?.isEnabled == true
        val bluetoothState = if (bluetoothEnabled) getString(R.string.enabled) else getString(R.string.off)
        binding.bluetoothText.setText(bluetoothState)

        val locationState = if (isLocationEnabled()) getString(R.string.enabled) else getString(R.string.off)
        binding.locationText.setText(locationState)

        // Each listener receives this activity and a distinct integer from 0 to 10; that integer
        // is the only value that tells the eleven listeners apart.
        binding.bluetoothLayout.setOnClickListener(PermissionClickListener(this, 0))
        binding.locationLayout.setOnClickListener(PermissionClickListener(this, 3))
        binding.nearbyDevicesText.setOnClickListener(PermissionClickListener(this, 4))
        binding.backgroundLocationText.setOnClickListener(PermissionClickListener(this, 5))
        binding.backMonitorText.setOnClickListener(PermissionClickListener(this, 6))
        binding.cameraLayout.setOnClickListener(PermissionClickListener(this, 7))
        binding.notificationLayout.setOnClickListener(PermissionClickListener(this, 8))
        binding.recordAudioText.setOnClickListener(PermissionClickListener(this, 9))
        binding.storageLayout.setOnClickListener(PermissionClickListener(this, 10))
        binding.floatingWindowText.setOnClickListener(PermissionClickListener(this, 1))
        binding.backLayout.setOnClickListener(PermissionClickListener(this, 2))
    }
    /**
     * Reports location as on when either the GPS or the network provider is enabled, and false
     * only when both are off; onCreate, onResume and locationReceiver all use it.
     */
    fun isLocationEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }



    /**
     * Fires on ACTION_STATE_CHANGED and ignores the intent's state extras, rereading isEnabled
     * instead, so during a transition the row shows whatever the adapter reports at that moment.
     */
    val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            TalrivanBleLog.e(TAG, "bluetoothReceiver : ${intent.action}")
            val state = if (bluetoothAdapter.isEnabled) getString(R.string.enabled) else getString(R.string.off)
            binding.bluetoothText.text = state
        }
    }

    /**
     * Fires on PROVIDERS_CHANGED_ACTION and recomputes the location row through isLocationEnabled
     * rather than reading anything from the intent.
     */
    val locationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            TalrivanBleLog.e(TAG, "locationReceiver : ${intent.action}")
            val state = if (isLocationEnabled()) getString(R.string.enabled) else getString(R.string.off)
            binding.locationText.text = state
        }
    }
    /**
     * Both receivers are registered on every onResume, so each pause removes them before the next
     * resume registers them again.
     */
    override fun onPause() {
        super.onPause()
        // 取消注册广播接收器
        unregisterReceiver(bluetoothReceiver)
        unregisterReceiver(locationReceiver)
    }
    /**
     * Each handled code looks only at grantResults[0], and an empty array counts as denied. For
     * the Bluetooth request on Android 12+, index 0 is BLUETOOTH_CONNECT because
     * requestBluetoothPermissions adds it first, so CONNECT granted with SCAN denied still shows
     * enabled.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_BLUETOOTH_PERMISSIONS -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 用户拒绝了任一权限
                    binding.nearbyDevicesText.text = getString(R.string.off)
                } else {
                    binding.nearbyDevicesText.text = getString(R.string.enabled)
                }
            }
            REQUEST_LOCATION_PERMISSION -> {}
            REQUEST_CAMERA_PERMISSION -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    binding.cameraText.text = getString(R.string.off)
                } else {
                    binding.cameraText.text = getString(R.string.enabled)
                }
            }
            REQUEST_AUDIO_PERMISSION -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    binding.recordAudioText.text = getString(R.string.off)
                } else {
                    binding.recordAudioText.text = getString(R.string.enabled)
                }
            }
            REQUEST_STORAGE_PERMISSION -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    binding.storageText.text = getString(R.string.off)
                } else {
                    binding.storageText.text = getString(R.string.enabled)
                }
            }
            REQUEST_OVERLAY_PERMISSION -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    binding.floatingWindowText.text = getString(R.string.off)
                } else {
                    binding.floatingWindowText.text = getString(R.string.enabled)
                }
            }
        }
    }

    /**
     * Every row is recomputed here each time the screen comes to the front, which picks up changes
     * made in system settings while the app was away and replaces any texts set earlier by the
     * result callbacks.
     */
    override fun onResume() {
        super.onResume()
        val locationStatus = if (isLocationEnabled()) getString(R.string.enabled) else getString(R.string.off)
        binding.locationText.text = locationStatus
        // The isInitialized guard covers devices where onCreate found no adapter; reading the
        // lateinit field unset would throw.
        binding.bluetoothText.text = if (::bluetoothAdapter.isInitialized && bluetoothAdapter.isEnabled) getString(R.string.enabled) else getString(R.string.off)


        // Label rows join a resource string, a space and one of two fixed suffixes. The same
        // hasBluetoothPermissions result drives both this row and the nearby-devices row, so the
        // two always agree.
        val backText = getString(R.string.home_back_monitor) + " " + if (hasBluetoothPermissions()) "已授权" else "去授权";
        binding.backMonitorText.text = backText
        val permissionText = getString(R.string.nearby_device_permission) + " " + if (hasBluetoothPermissions()) "已授权" else "去授权";
        binding.nearbyDevicesText.text = permissionText
        // The background-location row checks only ACCESS_BACKGROUND_LOCATION, independent of the
        // foreground location permission.
        val defaultBackText = getString(R.string.allows_background_operation_all_the_time) + " " + if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) "已授权" else "去授权";
        binding.backgroundLocationText.text =defaultBackText
        val camText = if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED) getString(R.string.enabled) else getString(R.string.off)
        binding.cameraText.text = camText
        // Any exception from the notification check is printed and treated as false, so the
        // notification row then shows off rather than crashing the resume.
        val open = try {// 检查通知权限
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        }catch (e:Exception){
            e.printStackTrace()
            false
        }
        val notifyText = if(open) getString(R.string.enabled) else getString(R.string.off)
        binding.notificationText.text = notifyText
        val translateText = getString(R.string.development_and_maintenance_of_real_time_translation_function) + " " + if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) "已授权" else "去授权";
        binding.recordAudioText.text = translateText
        val permissionsText = if(hasStoragePermissions())  getString(R.string.enabled) else getString(R.string.off)
        binding.storageText.text = permissionsText
        // The floating-window row uses Settings.canDrawOverlays, a settings check, rather than
        // checkSelfPermission.
        val floatText = getString(R.string.floating_window_authorization) + " " + if (Settings.canDrawOverlays(this)) "已授权" else "去授权";
        binding.floatingWindowText.text = floatText
        // 注册广播接收器
        val bluetoothFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Registration comes after the texts are set, so a broadcast arriving afterwards
        // overwrites the values just computed. RECEIVER_EXPORTED marks the receivers as able to
        // receive broadcasts sent from outside the app.
        registerReceiver(bluetoothReceiver, bluetoothFilter, Context.RECEIVER_EXPORTED)
        val locationFilter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        registerReceiver(locationReceiver, locationFilter, Context.RECEIVER_EXPORTED)
    }

    /**
     * Picks a permission set by SDK level and returns true as soon as any one of it is granted. On
     * Android 13+, granting only READ_MEDIA_AUDIO makes it true. On Android 11 and 12, any of
     * MANAGE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE or WRITE_EXTERNAL_STORAGE is enough. Below
     * 11, READ or WRITE alone suffices.
     */
    fun hasStoragePermissions(): Boolean {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> { // Android 13+
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> { // Android 11特殊处理
                ContextCompat.checkSelfPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            }
            else -> { // Android 10 及以下
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            }
        }
    }
    /**
     * On Android 12+ either BLUETOOTH_SCAN or BLUETOOTH_CONNECT being granted returns true;
     * earlier versions check ACCESS_FINE_LOCATION instead, the same split
     * requestBluetoothPermissions uses when asking.
     */
    fun hasBluetoothPermissions(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        }
    }


    /**
     * Builds the SDK-dependent list that hasBluetoothPermissions checks and requests it under
     * REQUEST_BLUETOOTH_PERMISSIONS, so the answer lands in the first branch of
     * onRequestPermissionsResult. Adding CONNECT before SCAN makes CONNECT the grantResults[0]
     * entry that branch reads.
     */
    fun requestBluetoothPermissions() {
        val permissions = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
        } else {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        ActivityCompat.requestPermissions(this, permissions.toTypedArray(), REQUEST_BLUETOOTH_PERMISSIONS)
    }
}
