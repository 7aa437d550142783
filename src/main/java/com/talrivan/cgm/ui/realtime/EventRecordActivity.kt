/*
 * Shows event records for the current device: on creation it asks the application-wide view model
 * to load records for that device's address and registers a wrapped UiStateObserver on the model's
 * eventList, called while this activity is at least started.
 */
package com.talrivan.cgm.ui.realtime

import android.os.Bundle
import android.view.WindowManager
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import app.binding.EventRecordBinding
import app.listeners.UiStateObserver
import app.adapter.ObserverWrapper
import app.viewmodel.ClickAction
import app.viewmodel.MainViewModel

class EventRecordActivity : BaseActivity() {

    private lateinit var viewModel: MainViewModel
    lateinit var binding: EventRecordBinding
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        binding=EventRecordBinding.inflate(layoutInflater)
        viewModel=(application as MainApplication).viewModel
        setContentView(binding.root)
        // The device is read once, at creation; if none is selected no records are requested, and
        // a later device change does not trigger a reload here.
        val device = viewModel.currentDevice.value
        if(device != null){
            viewModel.loadRecords(device.address)
        }
        binding.layout.setOnClickListener(ClickAction(this,9))
        viewModel.eventList.observe(this, ObserverWrapper(5, UiStateObserver(this,4)))
    }


    companion object {
        /** Read (and unused) by ClickAction before it closes this screen. */
        const val NONE = 0
    }
}
