/*
 * Walks the user through runtime permissions, Bluetooth, location service and camera access before
 * opening ScanCodeActivity. Each PermissionUtil callback resumes the chain at its own step.
 * onPermissionsResult checks every later step. onBluetoothResult and onLocationServiceResult skip
 * the steps already done, and onCameraResult opens the scanner directly. Any refusal ends the
 * chain with a toast for that step. The screen also observes the "com.talrivan.cgm.state" bus
 * event through ViewObserver with code 2.
 */
package com.talrivan.cgm.ui.connect

import android.content.Intent
import android.os.Bundle
import app.adapter.BindClickListener
import app.viewmodel.ViewObserver
import app.binding.ActivityBindBinding
import utils.ToastUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.BleHelper
import com.talrivan.blepro.utils.PermissionUtil
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.R

class BindActivity : BaseActivity(), PermissionUtil.BluetoothStatusListener, PermissionUtil.CameraListener {
    lateinit var binding: ActivityBindBinding
    lateinit var permissionUtil: PermissionUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBindBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // 初始化权限工具类并设置监听
        permissionUtil = PermissionUtil(this)
        // Both listeners must be registered before any request is made, or the results that drive
        // the chain would have no receiver.
        permissionUtil.setBluetoothStatusListener(this)
        permissionUtil.setCameraListener(this)
        binding.primaryText.setOnClickListener(BindClickListener(this, 0))
        binding.secondaryText.setOnClickListener(BindClickListener(this, 1))
        LiveEventBus.get<Any?>("com.talrivan.cgm.state").observe(this, ViewObserver(this@BindActivity, 2))
    }

    override fun onBluetoothResult(isGranted: Boolean) {
        if (isGranted) {
            // Once Bluetooth is turned on, the BLE helper is reinitialised before scanning
            // continues.
            BleHelper.bleHelper.reInitBle()
            if (permissionUtil.isLocationServiceEnabled()) {
                // The camera is checked last, so a granted camera permission opens the scanner at
                // once, and a missing one is requested and continues in onCameraResult.
                if (permissionUtil.checkCameraPermission()) startActivity(Intent(this@BindActivity, ScanCodeActivity::class.java) ) else permissionUtil.requestCameraPermissions()
            } else permissionUtil.requestEnableLocationService()
        } else ToastUtil.show(this@BindActivity, getString(R.string.location_rejected))
    }

    override fun onLocationServiceResult(isGranted: Boolean) {
        if (isGranted) {
            if (permissionUtil.checkCameraPermission()) startActivity(Intent(this@BindActivity, ScanCodeActivity::class.java)) else permissionUtil.requestCameraPermissions()
        } else ToastUtil.show(this@BindActivity, getString(R.string.location_policy_rejected))
    }

    override fun onCameraResult(isGranted: Boolean) {
        if (isGranted) {
            startActivity(Intent(this@BindActivity, ScanCodeActivity::class.java))
        } else ToastUtil.show(this@BindActivity, getString(R.string.enable_camera_error))
    }

    /**
     * This is the full entry point of the chain. For example, with Bluetooth off, it asks to
     * enable Bluetooth, and onBluetoothResult then carries on with location and camera.
     */
    override fun onPermissionsResult(isGranted: Boolean) {
        if (isGranted) {
            if (permissionUtil.isBluetoothAvailable()) {
                if (permissionUtil.isLocationServiceEnabled()) {
                    if (permissionUtil.checkCameraPermission()) startActivity(Intent(this@BindActivity, ScanCodeActivity::class.java)) else permissionUtil.requestCameraPermissions()
                } else permissionUtil.requestEnableLocationService()
            } else permissionUtil.requestEnableBluetooth()
        } else ToastUtil.show(this@BindActivity, getString(R.string.permission_policy_rejected))
    }
}
