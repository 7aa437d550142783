/*
 * Builds the sharing screen by looking up the layout's child views one by one, and the first
 * absent view aborts creation with a NullPointerException naming it. Once all views are present
 * they go into a ShareBinding and become the content view. The view model is then read from the
 * application, a key-list load is started, and click and checked-change listeners are attached,
 * each given this activity and an index. Updates to the view model's shareList reach a
 * ShareObserver through an ObserverWrapper for as long as the activity's lifecycle allows.
 */
package com.talrivan.cgm.ui.user.share

import android.os.Bundle
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ObserverWrapper
import app.binding.ShareBinding
import kotlinx.coroutines.launch
import app.ui.share.ShareObserver
import app.ui.share.ShareOptionsClickListener
import app.viewmodel.MainViewModel
import app.viewmodel.loadKeyList
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import realtime.listeners.CheckedChangeHandler
import viewutil.ViewFinder

class ShareActivity : BaseActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Set only after every view lookup succeeds; the listener calls below read it, so they must
     * stay after the assignment.
     */
    lateinit var binding: ShareBinding

    lateinit var viewModel:MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // Bind the layout's views by hand; the first missing one is reported by its id
        val view = layoutInflater.inflate(2131492934, null, false)
        // missingId holds the id of the lookup in progress, so the failure path can name the view
        // that was absent.
        var missingId = 2131296380
        val backLayout = ViewFinder.findChildViewById(view, 2131296380) as LinearLayout?
        if (backLayout != null) {
            missingId = 2131296687
            val radioGroup = ViewFinder.findChildViewById(view, 2131296687) as RadioGroup?
            if (radioGroup != null) {
                missingId = 2131296892
                // Both RadioButton lookups only check presence; the buttons are not handed to
                // ShareBinding.
                if ((ViewFinder.findChildViewById(view, 2131296892) as RadioButton?) != null) {
                    missingId = 2131296893
                    val firstList = ViewFinder.findChildViewById(view, 2131296893) as RecyclerView?
                    if (firstList != null) {
                        missingId = 2131296894
                        if ((ViewFinder.findChildViewById(view, 2131296894) as RadioButton?) != null) {
                            missingId = 2131296895
                            val secondList = ViewFinder.findChildViewById(view, 2131296895) as RecyclerView?
                            if (secondList != null) {
                                missingId = 2131296921
                                val extraLayout = ViewFinder.findChildViewById(view, 2131296921) as LinearLayout?
                                if (extraLayout != null) {
                                    missingId = 2131296924
                                    val firstText = ViewFinder.findChildViewById(view, 2131296924) as TextView?
                                    if (firstText != null) {
                                        missingId = 2131297142
                                        val secondText = ViewFinder.findChildViewById(view, 2131297142) as TextView?
                                        if (secondText != null) {
                                            val root = view as LinearLayout
                                            binding = ShareBinding(root, backLayout, radioGroup, firstList,
                                                secondList, extraLayout, firstText, secondText)
                                            setContentView(root)

                                            viewModel=(application as MainApplication).viewModel
                                            // Must run after viewModel is assigned because it
                                            // reads that lateinit property; the load it starts
                                            // runs in a coroutine, so onCreate continues without
                                            // waiting for it.
                                            loadMyAuthorizationList()
                                            (binding.backLayout as LinearLayout).setOnClickListener(ShareOptionsClickListener(this,0))
                                            (binding.radioGroup as RadioGroup).setOnCheckedChangeListener(CheckedChangeHandler(this,2))
                                            (binding.secondText as TextView).setOnClickListener(ShareOptionsClickListener(this,1))

                                            val obsShareO = viewModel.shareList
                                            // Observed with the activity as lifecycle owner, so
                                            // the ShareObserver stops receiving updates once this
                                            // activity is destroyed.
                                            obsShareO.observe(this,ObserverWrapper(17,ShareObserver(this,0)))
                                            return
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup; throws with the resource name of the view that was
        // missing.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Starts loadKeyList in the view model's coroutine scope only when userInfo currently holds a
     * non-null value; otherwise nothing is loaded. Because the scope belongs to the view model,
     * the load is cancelled when the view model is cleared, not when this activity is destroyed.
     */
    private fun loadMyAuthorizationList(){

        viewModel.userInfo.value?.let {userInfo->
            viewModel.viewModelScope.launch { loadKeyList(viewModel) }
        }
    }



}
