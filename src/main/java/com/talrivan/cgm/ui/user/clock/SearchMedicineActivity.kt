/*
 * Builds the medicine search screen with the same view binding and history handling as the food
 * search. It differs in four places: its own layout, the preference key search_medicine_list, the
 * medicines intent extra parsed into Medicine objects, and the view model's searchResults as the
 * observed source. Clicks go to MedicineSearchClickListener with the same codes as the food
 * screen, while the keyboard action reuses SearchFoodEditorActionListener with code 1. The history
 * adapter and the result observer each get a SearchMedicineCallback, with codes 1 and 0
 * respectively.
 */
package com.talrivan.cgm.ui.user.clock

import adapters.DatabaseListAdapter
import adapters.MixedListAdapter
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.SearchBinding
import app.clicks.MedicineSearchClickListener
import app.clicks.SearchFoodEditorActionListener
import app.clicks.SearchMedicineCallback
import utils.KeyboardUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.retrofit.Medicine
import app.adapter.ObserverWrapper
import app.textwatch.DispatchingTextWatcher
import app.viewmodel.MainViewModel
import viewutil.ViewFinder

class SearchMedicineActivity : BaseActivity() {
    companion object {
        const val DEFAULT_CODE = 0
    }
    /**
     * Holds the bound views; lateinit, so any access before onCreate's binding step throws.
     */
    lateinit var binding: SearchBinding
    lateinit var viewModel: MainViewModel
    /**
     * Starts null and is not assigned in onCreate.
     */
    var itemListener: DatabaseListAdapter? = null
    lateinit var adapter: DatabaseListAdapter
    lateinit var searchAdapter: MixedListAdapter
    /**
     * Stays empty unless onCreate parses the medicines extra into it.
     */
    var medicines: List<Medicine> = emptyList()
    /**
     * Filled only from the stored preference string during onCreate.
     */
    var history = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // This layout id differs from the food screen, but the child ids looked up below are the
        // same.
        val view = this.layoutInflater.inflate(2131492932, null, false)
        // Looks up every required child view; viewId holds the id of the last lookup for the error message
        var viewId = 2131296380
        // At the first missing view the block yields null and the throw reports whichever id
        // viewId held at that moment.
        this.binding = run bind@{
            val backLayout = ViewFinder.findChildViewById(view, viewId) as LinearLayout? ?: return@bind null
            viewId = 2131296457
            val searchIcon = ViewFinder.findChildViewById(view, viewId) as ImageView? ?: return@bind null
            viewId = 2131296519
            val resultList = ViewFinder.findChildViewById(view, viewId) as RecyclerView? ?: return@bind null
            viewId = 2131296531
            val historyLayout = ViewFinder.findChildViewById(view, viewId) as LinearLayout? ?: return@bind null
            viewId = 2131296737
            // Discarded lookups still have to succeed for binding to complete.
            ViewFinder.findChildViewById(view, viewId) as ImageView? ?: return@bind null
            viewId = 2131296788
            // Any view type is accepted for this id, since there is no cast.
            ViewFinder.findChildViewById(view, viewId) ?: return@bind null
            viewId = 2131296896
            val searchInput = ViewFinder.findChildViewById(view, viewId) as EditText? ?: return@bind null
            viewId = 2131296921
            val resultLayout = ViewFinder.findChildViewById(view, viewId) as LinearLayout? ?: return@bind null
            viewId = 2131297107
            val cancelText = ViewFinder.findChildViewById(view, viewId) as TextView? ?: return@bind null
            viewId = 2131297113
            val historyList = ViewFinder.findChildViewById(view, viewId) as RecyclerView? ?: return@bind null
            viewId = 2131297115
            val searchLayout = ViewFinder.findChildViewById(view, viewId) as LinearLayout? ?: return@bind null
            // The root must be a LinearLayout or this cast throws.
            SearchBinding(view as LinearLayout, backLayout, searchIcon, resultList, historyLayout, searchInput,
                resultLayout, cancelText, historyList, searchLayout)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(viewId))
        this.setContentView(view)
        this.viewModel = (this.application as MainApplication).viewModel
        val preferences = this.getSharedPreferences("AuthPrefs", MODE_PRIVATE)
        // This screen reads its own key, so food and medicine histories never mix.
        val data = preferences.getString("search_medicine_list", "")
        data.apply {
            // Empty pieces from doubled or trailing commas are skipped; "a,b," yields [a, b].
            this?.split(",")!!.forEach {
                if (it.isNotEmpty()) this@SearchMedicineActivity.history.add(it)
            }
        }
        // With no stored terms, the history section is removed from layout entirely rather than
        // left blank.
        if (this.history.isEmpty()) this.binding.historyLayout.visibility = View.GONE
        else this.binding.historyLayout.visibility = View.VISIBLE
        val layoutManager = FlexboxLayoutManager(this)
        binding.historyList.layoutManager = layoutManager
        // The adapter gets a copy of history; callback code 1 here is the reverse of the food
        // screen's choice.
        this.searchAdapter = MixedListAdapter(1, SearchMedicineCallback(this, 1), ArrayList(history))
        this.binding.historyList.adapter = this.searchAdapter
        this.binding.backLayout.setOnClickListener(MedicineSearchClickListener(this, 0))
        this.binding.searchIcon.setOnClickListener(MedicineSearchClickListener(this, 3))
        // The editor action listener class from the food screen is reused with code 1 instead of
        // 0.
        this.binding.searchInput.setOnEditorActionListener(SearchFoodEditorActionListener(this, 1))
        this.binding.historyLayout.setOnClickListener(MedicineSearchClickListener(this, 2))
        KeyboardUtil.show(this.binding.searchInput)
        // Text changes dispatch with code 8.
        this.binding.searchInput.addTextChangedListener(DispatchingTextWatcher(this, 8))
        this.binding.cancelText.setOnClickListener(MedicineSearchClickListener(this, 3))
        this.binding.clearButton.setOnClickListener(MedicineSearchClickListener(this, 1))
        // TypeToken preserves List<Medicine> for Gson despite type erasure.
        this.medicines = Gson().fromJson(this.intent.getStringExtra("medicines"), object : TypeToken<List<Medicine>>() {}.type)
        // ObserverWrapper code 11 here versus 10 on the food screen; delivery follows this
        // activity's lifecycle.
        this.viewModel.searchResults.observe(this, ObserverWrapper(11, SearchMedicineCallback(this, 0)))
    }
}
