/*
 * Runs the screen for entering a sensor serial number by hand. onCreate builds
 * ActivityScanSnBinding from the loading view, tip text and edit field, then attaches click
 * listeners, a DispatchingTextWatcher on the input, and three ConnectStateObserver instances on
 * the LiveEventBus keys for state, chosen device and discovery. AppState.activeScreen holds 3
 * while the screen is resumed and 0 once paused. onDestroy cancels both ScanSnTask timers and
 * posts false on the scan key.
 */
package com.talrivan.cgm.ui.connect

import app.binding.ActivityScanSnBinding
import app.binding.LoadingDialog
import helpers.ScanSnTask
import app.adapter.ScanSnClickListener
import app.adapter.ConnectStateObserver
import app.textwatch.DispatchingTextWatcher
import app.state.AppState
import viewutil.ViewFinder
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R

class ScanSnActivity : BaseActivity() {

    lateinit var binding: ActivityScanSnBinding
    var dialogBinding: LoadingDialog? = null

    /**
     * Two ScanSnTask instances that differ only in their second argument; both are cancelled in
     * onDestroy before the stop post.
     */
    val scanTask = ScanSnTask(this, 0)
    val submitTask = ScanSnTask(this, 1)

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        val layout = layoutInflater.inflate(R.layout.activity_scan3, null, false)
        val loading = ViewFinder.findChildViewById(layout, R.id.loading) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.loading))
        val tipText = ViewFinder.findChildViewById(layout, R.id.tv_sn_tip) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.tv_sn_tip))
        // Each lookup throws NullPointerException naming a missing id, or ClassCastException for a
        // view of the wrong type.
        val editSn = ViewFinder.findChildViewById(layout, R.id.edit_sn) as EditText?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.edit_sn))

        val root = layout as LinearLayout
        // backLayout, inputView and actionView are cast below to LinearLayout, EditText and
        // TextView, so each must hold a view of that type.
        binding = ActivityScanSnBinding(root, loading, tipText, editSn)
        setContentView(root)

        (application as MainApplication).viewModel

        // Setup click listeners
        (binding.backLayout as LinearLayout).setOnClickListener(ScanSnClickListener(this, 0))
        (binding.inputView as EditText).addTextChangedListener(DispatchingTextWatcher(this, 1))
        (binding.actionView as TextView).setOnClickListener(ScanSnClickListener(this, 1))

        // Observe events
        LiveEventBus.get<Any?>("com.talrivan.cgm.state").observe(this, ConnectStateObserver(this, 0))
        LiveEventBus.get<Any?>("com.talrivan.ble.device.choosen").observe(this, ConnectStateObserver(this, 1))
        // These three observers match the keys ScanCodeActivity observes, each with its own index
        // argument.
        LiveEventBus.get<Any?>("com.talrivan.ble.device.discovery").observe(this, ConnectStateObserver(this, 2))
    }

    override fun onDestroy() {
        submitTask.cancel()
        scanTask.cancel()
        LiveEventBus.get<Boolean>("com.talrivan.ble.device.scan").post(false)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        AppState.activeScreen = 0
    }

    override fun onResume() {
        super.onResume()
        AppState.activeScreen = 3
    }
}
