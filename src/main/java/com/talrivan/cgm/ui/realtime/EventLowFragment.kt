/*
 * Shows the other event page, built like EventHighFragment but loading with interval argument 2
 * and passing its own numbers to the wrapper and observer; both pages observe the same eventList
 * of the application-wide view model, so each refreshes it when it resumes.
 */
package com.talrivan.cgm.ui.realtime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.TableAdapter
import adapters.TableItem
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R
import app.binding.FragmentEventBinding
import app.listeners.UiStateObserver
import app.adapter.ObserverWrapper
import app.viewmodel.MainViewModel

class EventLowFragment : Fragment(){
    lateinit var binding: FragmentEventBinding
    private lateinit var viewModel: MainViewModel
    override fun onResume() {
        super.onResume()
        // Safe to read viewModel because onCreateView, which sets it, always runs before onResume;
        // without a current device the load is skipped and the table keeps its fixed rows.
        val value = viewModel.currentDevice.value
        if(value != null){
            viewModel.loadEventByInterval(2,value.address)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        binding= FragmentEventBinding.inflate(inflater,container)
        val v=binding.root
        viewModel=(requireActivity().application as MainApplication).viewModel
        // Observing with viewLifecycleOwner ties the registration to the view, so it ends on
        // onDestroyView and is not repeated when the view is rebuilt.
        viewModel.eventList.observe(viewLifecycleOwner,ObserverWrapper(4, UiStateObserver(this,3)))
        // Header row followed by placeholder rows
        val tableData = listOf(
            TableItem("时间", "状态", "血糖值",""),
            TableItem("Row2-1", "Row2-2", "Row2-3", ""),
            TableItem("Row3-1", "Row3-2", "Row3-3", "")
        )
        val recyclerView: RecyclerView = v.findViewById(R.id.record_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = TableAdapter(tableData, 3)
        return v
    }

}
