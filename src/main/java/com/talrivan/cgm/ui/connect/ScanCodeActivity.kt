/*
 * Runs the camera barcode screen. onCreate builds ScanBinding from the checked views, limits the
 * BarcodeView decoder to QR_CODE and CODE_128, turns the torch off, and wires click, switch and
 * LiveEventBus observers. Each onResume restarts the camera, sets 2 in AppState.activeScreen and
 * arms a single decode that reports to barcodeCallback; onPause pauses the camera and resets
 * activeScreen to 0. A granted storage permission opens the system content picker for images, with
 * the result handled by a DispatchAdapter. onDestroy cancels both timers, posts false on the scan
 * key and stops decoding.
 */
package com.talrivan.cgm.ui.connect

import app.binding.ScanBinding
import app.binding.LoadingDialog
import app.adapter.ScanTimeoutTimer
import app.adapter.ScanResultCallback
import app.adapter.ScanCodeObserver
import app.adapter.ScanCodeClickListener
import app.dispatch2.DispatchAdapter
import app.chip.SwitchListener
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import app.state.AppState
import viewutil.ViewFinder
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowInsetsControllerCompat
import com.jeremyliao.liveeventbus.LiveEventBus
import com.journeyapps.barcodescanner.BarcodeView
import com.talrivan.blepro.utils.PermissionUtil
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R

/**
 * Implements PermissionUtil.StorageListener so that permissionUtil can report the storage
 * permission outcome to onStorageResult.
 */
class ScanCodeActivity : BaseActivity(), PermissionUtil.StorageListener {

    lateinit var binding: ScanBinding
    var dialog: LoadingDialog? = null
    lateinit var permissionUtil: PermissionUtil

    val tag: String = "ScanCodeActivity"

    /**
     * Two ScanTimeoutTimer instances that differ only in their second argument, both cancelled in
     * onDestroy.
     */
    val timeoutTask = ScanTimeoutTimer(this, 0)
    val retryTask = ScanTimeoutTimer(this, 1)
    val barcodeCallback = ScanResultCallback(this)
    /**
     * Registering in a field initializer meets the Activity Result API rule that registration must
     * happen before the activity is started; GetContent yields a Uri, or null when nothing is
     * picked.
     */
    val galleryLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.GetContent(), DispatchAdapter(this, 4)::onActivityResult)

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        val layout = layoutInflater.inflate(R.layout.activity_scan2, null, false)
        val loading = ViewFinder.findChildViewById(layout, R.id.loading) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.loading))
        // Same lookup checks as elsewhere: a missing id throws NullPointerException, and a view of
        // the wrong type throws ClassCastException.
        val barcodeView = ViewFinder.findChildViewById(layout, R.id.barcodeView) as BarcodeView?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.barcodeView))
        // Results discarded: this lookup and the one for layout_light only make onCreate fail when
        // those views are missing.
        ViewFinder.findChildViewById(layout, R.id.layout_light_switch) as RelativeLayout?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.layout_light_switch))
        val lightSwitch = ViewFinder.findChildViewById(layout, R.id.light_switch) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.light_switch))
        val tipText = ViewFinder.findChildViewById(layout, R.id.tipText) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.tipText))
        val sbLight = ViewFinder.findChildViewById(layout, R.id.sb_light) as CheckBox?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.sb_light))
        ViewFinder.findChildViewById(layout, R.id.layout_light) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.layout_light))

        val root = layout as LinearLayout
        // The views are passed by position, and the casts below (mainView to BarcodeView,
        // toggleView to CheckBox, and so on) throw if a field holds a view of another type.
        binding = ScanBinding(
            root,
            loading,
            barcodeView,
            lightSwitch,
            tipText,
            sbLight
        )

        setContentView(root)

        (application as MainApplication).viewModel

        // Setup barcode scanner with QR_CODE and CODE_128 formats
        val targetFormats = listOf(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128)
        // The listener is set before any permission result can arrive, so onStorageResult receives
        // it.
        permissionUtil = PermissionUtil(this).apply { setStorageListener(this@ScanCodeActivity) }

        // DefaultDecoderFactory built from targetFormats makes the BarcodeView try only those two
        // formats.
        val factory = DefaultDecoderFactory(targetFormats)
        (binding.mainView as BarcodeView).setDecoderFactory(factory)

        // Setup click listeners
        (binding.extraView as TextView).setOnClickListener(ScanCodeClickListener(this, 0))
        (binding.backLayout as LinearLayout).setOnClickListener(ScanCodeClickListener(this, 1))
        (binding.actionView as TextView).setOnClickListener(ScanCodeClickListener(this, 2))
        (binding.mainView as BarcodeView).setTorch(false)

        (binding.toggleView as CheckBox).setOnCheckedChangeListener(SwitchListener(this, 1))

        // Observe events
        LiveEventBus.get<Any?>("com.talrivan.cgm.state").observe(this, ScanCodeObserver(this, 0))
        // Observers are tied to this activity's lifecycle, so they need no removal in onDestroy.
        LiveEventBus.get<Any?>("com.talrivan.ble.device.choosen").observe(this, ScanCodeObserver(this, 1))
        LiveEventBus.get<Any?>("com.talrivan.ble.device.discovery").observe(this, ScanCodeObserver(this, 2))
    }

    override fun onDestroy() {
        // Both timers are cancelled before the stop post and before stopDecoding, and
        // super.onDestroy runs last.
        timeoutTask.cancel()
        retryTask.cancel()
        LiveEventBus.get<Boolean>("com.talrivan.ble.device.scan").post(false)
        val barcodeView = binding.mainView as BarcodeView
        barcodeView.stopDecoding()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Pausing the BarcodeView releases the camera while the screen is hidden; resume in
        // onResume reopens it.
        AppState.activeScreen = 0
        (binding.mainView as BarcodeView).pause()
    }

    override fun onResume() {
        super.onResume()
        // The camera is resumed before decodeSingle is armed, and decodeSingle decodes one barcode
        // and then stops, so each return to the screen arms a fresh single decode.
        AppState.activeScreen = 2
        (binding.mainView as BarcodeView).resume()
        val barcodeView = binding.mainView as BarcodeView
        barcodeView.decodeSingle(barcodeCallback)

        // false asks for light status bar icons, and it is set again on every resume.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
    }

    override fun onStorageResult(success: Boolean) {
        if (success) {
            galleryLauncher.launch("image/*")
        } else {
            utils.ToastUtil.show(this, getString(R.string.no_storage_permission))
        }
    }
}
