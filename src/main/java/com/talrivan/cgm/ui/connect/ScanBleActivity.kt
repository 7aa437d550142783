/*
 * Runs the Bluetooth device scan screen. onCreate inflates the layout, checks that each view it
 * needs exists, and fills ScanBleBinding with them. It then shows either the name of
 * AppState.boundDevice or the layout for binding a device, wires the device list, click listeners
 * and two observers, and requests a scan. Results come back through viewModel.scanResult, and
 * scans are requested or stopped by posting true or false on the LiveEventBus key
 * com.talrivan.ble.device.scan. AppState.activeScreen holds 1 while the screen is resumed and 0
 * once it pauses.
 */
package com.talrivan.cgm.ui.connect

import viewutil.ViewFinder
import app.adapter.ScanBleClickListener
import app.adapter.ScanBleResultHandler
import app.adapter.ObserverWrapper
import app.ble.ActionTimer
import app.binding.LoadingDialog
import app.binding.ScanBleBinding
import app.viewmodel.MainViewModel
import app.viewmodel.ViewObserver
import adapters.DeviceAdapter
import app.state.AppState
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import utils.ToastUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.Bluetooth
import com.talrivan.blepro.utils.PermissionUtil
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R

/**
 * Implements PermissionUtil.CameraListener so that bluetoothHelper, registered in onCreate, can
 * hand the camera permission outcome to onCameraResult.
 */
class ScanBleActivity : BaseActivity(), PermissionUtil.CameraListener {

    lateinit var binding: ScanBleBinding
    lateinit var viewModel: MainViewModel
    var dialog: LoadingDialog? = null
    lateinit var bluetoothHelper: PermissionUtil
    /**
     * DeviceAdapter receives this same list instance in onCreate, so any change to the list's
     * contents is what the adapter draws from.
     */
    val devices = ArrayList<Bluetooth>()

    val tag: String = "ScanBleActivity"
    lateinit var rotateAnimation: Animation
    /**
     * Built along with the activity and cancelled first in onDestroy.
     */
    val scanTimeoutTask = ActionTimer(this, 1)

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds, under the system
        // bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        val layout = layoutInflater.inflate(R.layout.activity_scan, null, false)
        // For each lookup, a null result falls through to the elvis and throws a
        // NullPointerException naming the id via getResourceName, while a view of another type
        // throws ClassCastException at the cast.
        val loading = ViewFinder.findChildViewById(layout, R.id.loading) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.loading))
        val tvCurrentDevice = ViewFinder.findChildViewById(layout, R.id.tv_current_device) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.tv_current_device))
        val layoutBindedDevice = ViewFinder.findChildViewById(layout, R.id.layout_binded_device) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.layout_binded_device))
        val rvDevices = ViewFinder.findChildViewById(layout, R.id.rv_devices) as RecyclerView?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.rv_devices))
        val layoutScan = ViewFinder.findChildViewById(layout, R.id.layout_scan) as RelativeLayout?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.layout_scan))
        // The results are discarded, so these three lookups only make onCreate fail when title,
        // backBtn or rightTitle is missing from the layout.
        ViewFinder.findChildViewById(layout, R.id.title) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.title))
        ViewFinder.findChildViewById(layout, R.id.backBtn) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.backBtn))
        ViewFinder.findChildViewById(layout, R.id.rightTitle) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.rightTitle))
        val layoutRefresh = ViewFinder.findChildViewById(layout, R.id.layout_refresh) as RelativeLayout?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.layout_refresh))

        // The root must be a LinearLayout, or the cast throws before setContentView runs.
        val root = layout as LinearLayout
        binding = ScanBleBinding().apply {
            // backLayout is filled with the view whose id is loading, and the back click listener
            // below is attached to that same view.
            this.backLayout = loading
            this.currentDeviceText = tvCurrentDevice
            this.bindedDeviceLayout = layoutBindedDevice
            this.deviceRecycler = rvDevices
            this.scanLayout = layoutScan
            this.refreshLayout = layoutRefresh
        }

        setContentView(root)
        bluetoothHelper = PermissionUtil(this)
        bluetoothHelper.setCameraListener(this)

        viewModel = (application as MainApplication).viewModel

        // Check if device is already bound
        val boundDevice = AppState.boundDevice
        // Exactly one of the two views is left visible: the current-device text when a device is
        // bound, the binding layout otherwise.
        if (boundDevice != null) {
            (binding.bindedDeviceLayout as LinearLayout).visibility = View.GONE
            (binding.currentDeviceText as TextView).visibility = View.VISIBLE
            // With the string current_device as S and a device named N, the shown text is "S : N".
            val deviceText = "${getString(R.string.current_device)} : ${boundDevice.getName()}"
            (binding.currentDeviceText as TextView).setText(deviceText)
        } else {
            (binding.currentDeviceText as TextView).visibility = View.GONE
            (binding.bindedDeviceLayout as LinearLayout).visibility = View.VISIBLE
        }

        // Initialize animation
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate)
        // Replaces the interpolator from the anim resource so that the rotation runs at a constant
        // speed.
        rotateAnimation.interpolator = LinearInterpolator()

        // Setup RecyclerView with adapter
        val adapter = DeviceAdapter(devices, ScanBleResultHandler(this, 0))
        (binding.deviceRecycler as RecyclerView).adapter = adapter

        // Setup click listeners
        (binding.refreshLayout as RelativeLayout).setOnClickListener(ScanBleClickListener(this, 0))
        (binding.scanLayout as RelativeLayout).setOnClickListener(ScanBleClickListener(this, 1))
        (binding.backLayout as LinearLayout).setOnClickListener(ScanBleClickListener(this, 2))

        // Observe ViewModel
        viewModel.scanResult.observe(this, ObserverWrapper(0, ScanBleResultHandler(this, 1)))
        // Both observers are registered before startScan so that they are already in place when
        // its posts are delivered.
        LiveEventBus.get<Any?>("com.talrivan.cgm.state").observe(this, ViewObserver(this, 4))

        // Scanning starts as soon as the screen is created, without waiting for a tap.
        // The scan is for this screen already, before onResume marks it.
        AppState.activeScreen = 1
        startScan()
    }

    override fun onDestroy() {
        // Cleans up in order: timer cancelled, then false posted on the scan key as the
        // counterpart of startScan's true, then super.onDestroy.
        scanTimeoutTask.cancel()
        LiveEventBus.get<Boolean>("com.talrivan.ble.device.scan").post(false)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Paused screens hold 0, so no scan screen value stays set while another activity is in
        // front.
        AppState.activeScreen = 0
    }

    override fun onResume() {
        super.onResume()
        // Puts 1 back after each pause, including when returning from ScanCodeActivity.
        AppState.activeScreen = 1
    }

    fun startScan() {
        // Posts an empty list before requesting the scan so that the observer's last value holds
        // no earlier results; postValue delivers later on the main thread and keeps only the
        // latest pending value.
        viewModel.scanResult.postValue(ArrayList())
        LiveEventBus.get<Boolean>("com.talrivan.ble.device.scan").post(true)
    }

    /**
     * true opens ScanCodeActivity; false leaves the user on this screen with a toast.
     */
    override fun onCameraResult(success: Boolean) {
        if (success) {
            val intent = Intent(this, ScanCodeActivity::class.java)
            startActivity(intent)
        } else {
            ToastUtil.show(this, getString(R.string.no_camera_permission))
        }
    }
}
