/*
 * Gets the user through camera, runtime permissions, Bluetooth and location service, then opens
 * the scan screen chosen by AppState.linkType. The callbacks form a chain: onCameraResult leads to
 * onPermissionsResult or checkBluetooth. checkBluetooth leads to navigateToScanScreen or an enable
 * request, and both enable results also reach the scan screens. Each refusal stops with a toast.
 * The screen observes the "com.talrivan.cgm.state" bus event through ViewObserver with code 3.
 */
package com.talrivan.cgm.ui.connect

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import app.adapter.ConnectClickListener
import app.binding.ActivityConnectBinding
import app.state.AppState
import app.viewmodel.ViewObserver
import utils.ToastUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.BleHelper
import com.talrivan.blepro.utils.PermissionUtil
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R

/**
 * Here the order is camera first, then runtime permissions, Bluetooth and location.
 * AppState.linkType selects the scan screen.
 */
class ConnectActivity : BaseActivity(), PermissionUtil.BluetoothStatusListener, PermissionUtil.CameraListener {
    lateinit var binding: ActivityConnectBinding
    /**
     * Despite its name, this is the PermissionUtil that issues every permission, Bluetooth and
     * location request on this screen.
     */
    lateinit var bluetoothHelper: PermissionUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        binding = ActivityConnectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        (this@ConnectActivity.application as MainApplication).viewModel
        bluetoothHelper = PermissionUtil(this)
        bluetoothHelper.setBluetoothStatusListener(this)
        bluetoothHelper.setCameraListener(this)
        val isSwitchDevice = intent.getBooleanExtra("switch_device", false)
        binding.primaryText.setOnClickListener(ConnectClickListener(this, 0))
        binding.optionLayout.setOnClickListener(ConnectClickListener(this, 1))
        binding.secondaryText.setOnClickListener(ConnectClickListener(this, 2))
        // Code 3 tells ViewObserver which screen is reacting to the shared state event.
        LiveEventBus.get<Any?>("com.talrivan.cgm.state").observe(this, ViewObserver(this@ConnectActivity, 3))
    }

    // 权限通过后检查蓝牙状态
    fun checkBluetooth() {
        // If Bluetooth is already on, the enable request is skipped and the result callback never
        // runs, so navigation happens directly.
        if (bluetoothHelper.isBluetoothAvailable()) navigateToScanScreen()
        else bluetoothHelper.requestEnableBluetooth()
    }

    override fun onBluetoothResult(isGranted: Boolean) {
        if (isGranted) {
            // The BLE stack is reinitialised after the user enables Bluetooth; only then is the
            // location service checked.
            BleHelper.bleHelper.reInitBle()
            // 蓝牙已开启，检查定位服务
            navigateToScanScreen()
        } else ToastUtil.show(this@ConnectActivity, getString(R.string.location_rejected))
    }

    override fun onLocationServiceResult(isGranted: Boolean) {
        if (isGranted) {
            // 定位服务已开启，跳到扫描界面
            when (AppState.linkType.takeIf { true }) {
                1 -> startActivity(Intent(this@ConnectActivity, ScanBleActivity::class.java))
                2 -> startActivity(Intent(this@ConnectActivity, ScanCodeActivity::class.java))
                3 -> startActivity(Intent(this@ConnectActivity, ScanSnActivity::class.java))
                else -> {}
            }
        } else ToastUtil.show(this@ConnectActivity, getString(R.string.location_policy_rejected))
    }

    override fun onCameraResult(isGranted: Boolean) {
        if (isGranted) {
            // With camera access granted, the remaining permissions are requested only if
            // checkAllPermissions reports any of them missing.
            if (bluetoothHelper.checkAllPermissions()) checkBluetooth() else bluetoothHelper.requestNecessaryPermissions()
        } else ToastUtil.show(this@ConnectActivity, getString(R.string.enable_camera_error))
    }

    override fun onPermissionsResult(isGranted: Boolean) {
        if (isGranted) checkBluetooth() else ToastUtil.show(this@ConnectActivity, getString(R.string.permission_policy_rejected))
    }

    /**
     * Location must be on before a scan screen opens. If it is off, the request result arrives in
     * onLocationServiceResult, which performs the same linkType dispatch.
     */
    fun navigateToScanScreen() {
        if (bluetoothHelper.isLocationServiceEnabled()) {
            when (AppState.linkType.takeIf { true }) {
                1 -> startActivity(Intent(this@ConnectActivity, ScanBleActivity::class.java))
                2 -> startActivity(Intent(this@ConnectActivity, ScanCodeActivity::class.java))
                3 -> startActivity(Intent(this@ConnectActivity, ScanSnActivity::class.java))
                else -> {}
            }
        } else bluetoothHelper.requestEnableLocationService()
    }
}
