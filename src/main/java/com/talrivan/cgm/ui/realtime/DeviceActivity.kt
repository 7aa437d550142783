/*
 * Shows the currently selected device: it inflates a view-binding layout, takes the view model
 * held by the application object, and registers an ObserverWrapper around a UiStateObserver on
 * that model's currentDevice, which LiveData calls while this activity is at least started.
 */
package com.talrivan.cgm.ui.realtime

import android.os.Bundle
import android.view.WindowManager
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import app.binding.DeviceInfoBinding
import app.listeners.UiStateObserver
import app.adapter.ObserverWrapper
import app.viewmodel.ClickAction
import app.viewmodel.MainViewModel

class DeviceActivity : BaseActivity() {

    private lateinit var viewModel: MainViewModel
    lateinit var binding: DeviceInfoBinding
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges, under the system
        // bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        binding=DeviceInfoBinding.inflate(layoutInflater)
        viewModel=(application as MainApplication).viewModel
        setContentView(binding.root)
        binding.layout.setOnClickListener(ClickAction(this,7))
        viewModel.currentDevice.observe(this, ObserverWrapper(2, UiStateObserver(this,1)))
    }

    companion object {
        /** Read (and unused) by ClickAction before it closes this screen. */
        const val NONE = 0
    }
}
