/*
 * Shows the Bluetooth connection log of the current device in a list. onCreateView inflates and
 * checks the layout, takes the app-wide MainViewModel and observes bleState, and onStart asks for
 * the data with loadSecond once a device is selected.
 */
package com.talrivan.cgm.ui.user.logcat

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.adapter.ObserverWrapper
import app.listeners.UiStateObserver
import androidx.recyclerview.widget.RecyclerView
import app.binding.LogcatListBinding
import com.talrivan.cgm.MainApplication
import app.viewmodel.MainViewModel
import viewutil.ViewFinder

class BleStateFragment : Fragment() {

    lateinit var binding: LogcatListBinding
    lateinit var viewModel: MainViewModel

    override fun onStart() {
        super.onStart()
        viewModel.currentDevice.value?.let {
            // Runs only when currentDevice holds a value; its address selects which device's log
            // is loaded.
            viewModel.loadSecond(it.address)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(2131492989, container, false)
        // 布局中必须包含列表控件
        if ((ViewFinder.findChildViewById(view, 2131297045) as RecyclerView?) == null) {
            // The check runs before the cast and the binding, so a layout without that
            // RecyclerView fails at once with a NullPointerException naming the view.
            val resourceName = view.resources.getResourceName(2131297045)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val layout = view as LinearLayout
        binding = LogcatListBinding(layout)
        viewModel = (requireActivity().application as MainApplication).viewModel
        // The Logcat tag is the fragment's simple class name, since this class keeps no logTag
        // field.
        viewModel.bleState.observe(viewLifecycleOwner) { log ->
            Log.d(javaClass.simpleName, log.toString())
        }
        // The table shows the Bluetooth connection log (UiStateObserver 10).
        viewModel.bleState.observe(viewLifecycleOwner, ObserverWrapper(1, UiStateObserver(this, 10)))
        return layout
    }
}
