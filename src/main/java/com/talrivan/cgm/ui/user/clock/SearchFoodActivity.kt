/*
 * Builds a food search screen. It inflates a layout and binds its required child views, failing
 * with the resource name of the first missing one, then restores saved search terms from shared
 * preferences into a wrapping history list that is hidden when empty. Clicks, the keyboard action
 * and text changes of the search field go to listener objects that each receive this activity and
 * an integer code. The food list passed in the launching intent is parsed from JSON, and results
 * then arrive through an observer on the shared view model's database list, registered last in
 * onCreate.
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
import app.clicks.FoodSearchClickListener
import app.clicks.SearchFoodCallback
import app.clicks.SearchFoodEditorActionListener
import utils.KeyboardUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.retrofit.Food
import app.adapter.ObserverWrapper
import app.textwatch.DispatchingTextWatcher
import app.viewmodel.MainViewModel
import viewutil.ViewFinder

/**
 * All fields are public and mutable, so any object handed this activity, such as the listeners
 * wired in onCreate, can read or replace them.
 */
class SearchFoodActivity : BaseActivity() {
    companion object {
        const val DEFAULT_CODE = 0
    }
    /**
     * Assigned once in onCreate; reading it before the binding step finishes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: SearchBinding
    /**
     * Read from the application object rather than created per activity.
     */
    lateinit var viewModel: MainViewModel
    var itemListener: DatabaseListAdapter? = null
    /**
     * Not assigned in onCreate, so some other code must set it before any read.
     */
    lateinit var adapter: DatabaseListAdapter
    /** The search history terms. */
    lateinit var searchAdapter: MixedListAdapter
    /**
     * Empty until onCreate replaces it with the list parsed from the intent's foods extra.
     */
    var foods: List<Food> = emptyList()
    /**
     * Saved terms in stored order, duplicates kept; only non-empty comma-separated pieces are
     * added.
     */
    var history = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Allows the window to extend outside the screen bounds.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // Inflated with no parent and not attached; it becomes the content view only after every
        // lookup below succeeds.
        val view = this.layoutInflater.inflate(2131492931, null, false)
        // Looks up every required child view; viewId holds the id of the last lookup for the error message
        var viewId = 2131296380
        // The labelled block returns null at the first missing view, so the elvis throw runs while
        // viewId still names it; for example a missing search input leaves viewId at 2131296896,
        // and getResourceName reports that entry.
        this.binding = run bind@{
            val backLayout = ViewFinder.findChildViewById(view, viewId) as LinearLayout? ?: return@bind null
            viewId = 2131296457
            val searchIcon = ViewFinder.findChildViewById(view, viewId) as ImageView? ?: return@bind null
            viewId = 2131296519
            val resultList = ViewFinder.findChildViewById(view, viewId) as RecyclerView? ?: return@bind null
            viewId = 2131296531
            val historyLayout = ViewFinder.findChildViewById(view, viewId) as LinearLayout? ?: return@bind null
            viewId = 2131296737
            // The result is discarded, but the view must still be present, and a view of another
            // type makes the cast throw.
            ViewFinder.findChildViewById(view, viewId) as ImageView? ?: return@bind null
            viewId = 2131296788
            // No cast here, so any view type with this id passes; only absence fails.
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
            // The root is cast to LinearLayout, so the inflated layout's root must be one.
            SearchBinding(view as LinearLayout, backLayout, searchIcon, resultList, historyLayout, searchInput,
                resultLayout, cancelText, historyList, searchLayout)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(viewId))
        // A missing view aborts onCreate before anything is shown.
        this.setContentView(view)
        this.viewModel = (this.application as MainApplication).viewModel
        val preferences = this.getSharedPreferences("AuthPrefs", MODE_PRIVATE)
        // Terms live in one comma-joined string; a missing key yields the empty default.
        val data = preferences.getString("search_food_list", "")
        data.apply {
            // Splitting an empty string yields one empty piece, which the check drops;
            // "rice,,apple" gives the history [rice, apple], and a term containing a comma would
            // come back split in two.
            this?.split(",")!!.forEach {
                if (it.isNotEmpty()) this@SearchFoodActivity.history.add(it)
            }
        }
        if (this.history.isEmpty()) this.binding.historyLayout.visibility = View.GONE
        else this.binding.historyLayout.visibility = View.VISIBLE
        // Flexbox wraps history items onto new rows instead of one column.
        val layoutManager = FlexboxLayoutManager(this)
        binding.historyList.layoutManager = layoutManager
        // ArrayList copies history, so later changes to the history field do not reach the adapter
        // by themselves.
        this.searchAdapter = MixedListAdapter(1, SearchFoodCallback(this, 0), ArrayList(history))
        this.binding.historyList.adapter = this.searchAdapter
        // Listener codes here: back layout 0, history layout 2, clear button 1, and the search
        // icon and cancel text share 3.
        this.binding.backLayout.setOnClickListener(FoodSearchClickListener(this, 0))
        this.binding.searchIcon.setOnClickListener(FoodSearchClickListener(this, 3))
        this.binding.searchInput.setOnEditorActionListener(SearchFoodEditorActionListener(this, 0))
        this.binding.historyLayout.setOnClickListener(FoodSearchClickListener(this, 2))
        KeyboardUtil.show(this.binding.searchInput)
        // The same watcher class is used with code 8 on the medicine screen and 9 on the sport
        // screen.
        this.binding.searchInput.addTextChangedListener(DispatchingTextWatcher(this, 7))
        this.binding.cancelText.setOnClickListener(FoodSearchClickListener(this, 3))
        this.binding.clearButton.setOnClickListener(FoodSearchClickListener(this, 1))
        // The anonymous TypeToken subclass keeps the generic List<Food> type that erasure would
        // lose, so Gson builds Food objects.
        this.foods = Gson().fromJson(this.intent.getStringExtra("foods"), object : TypeToken<List<Food>>() {}.type)
        // Registered with this activity as lifecycle owner; the callback here uses code 1, while
        // the history adapter's callback uses 0.
        this.viewModel.databaseList.observe(this, ObserverWrapper(10, SearchFoodCallback(this, 1)))
    }
}
