/*
 * Shows the warning events of the current device in a list. onStart requests them with
 * loadWarnings, and they arrive through warningEvents, which onCreateView observes once for Logcat
 * and once for the list.
 */
package com.talrivan.cgm.ui.user.logcat

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.adapter.ObserverWrapper
import app.listeners.UiStateObserver
import app.binding.LogcatListBinding
import com.talrivan.cgm.MainApplication
import app.viewmodel.MainViewModel

/**
 * 预警事件页面。
 *
 * 从 MainViewModel 获取 warningEvents LiveData。
 */
class WarningEventFragment : Fragment() {

    lateinit var binding: LogcatListBinding
    lateinit var viewModel: MainViewModel

    override fun onStart() {
        super.onStart()
        // When no device is selected, no load request is made.
        viewModel.currentDevice.value?.let {
            viewModel.loadWarnings(it.address)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding inflates the layout itself, so the view returned below is the binding's
        // root.
        binding = LogcatListBinding.inflate(inflater, container)
        val view = binding.root
        viewModel = (requireActivity().application as MainApplication).viewModel
        viewModel.warningEvents.observe(viewLifecycleOwner) { events ->
            Log.d(javaClass.simpleName, events.toString())
        }
        // The table shows the warning events (UiStateObserver 11).
        viewModel.warningEvents.observe(viewLifecycleOwner, ObserverWrapper(1, UiStateObserver(this, 11)))
        return view
    }
}
