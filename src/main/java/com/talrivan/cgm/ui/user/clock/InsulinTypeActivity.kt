/*
 * Shows a screen for choosing an insulin type. onCreate binds the views, sets the shared view
 * model's type to 4, and asks it to load both the general list and the current user's list for
 * that type. Clicks, search-text changes and two LiveData streams are routed to handler objects
 * that receive this activity and an index. The view model belongs to the application and outlives
 * this screen's use of it, so onDestroy sets its databaseList to null; anything that reads the
 * list afterwards sees null instead of this screen's data.
 */
package com.talrivan.cgm.ui.user.clock

import adapters.DatabaseListAdapter
import adapters.SelectableItemAdapter
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.InsulinTypeBinding
import app.clicks.InsulinTypeClickListener
import app.clicks.InsulinTypeDataCallback
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.retrofit.AddDatabase
import app.model.UserInfo
import app.textwatch.DispatchingTextWatcher
import app.viewmodel.MainViewModel
import app.viewmodel.ObserverDelegate
import viewutil.ViewFinder

class InsulinTypeActivity : BaseActivity() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    lateinit var viewModel: MainViewModel
    lateinit var binding: InsulinTypeBinding
    var typeName = ""
    lateinit var typeAdapter: DatabaseListAdapter
    lateinit var insulinAdapter: SelectableItemAdapter
    var database: AddDatabase? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        val view = layoutInflater.inflate(2131492909, null, false)
        binding = bindViews(view)
        setContentView(view)
        viewModel = (application as MainApplication).viewModel
        // All three calls use the same type code, 4.
        viewModel.setType(4)
        viewModel.loadDatabase(4)
        // Needs the current userInfo value to be a UserInfo with a non-null userId. A null value
        // or a null userId makes !! throw NullPointerException, and a value of any other type
        // makes the cast throw.
        viewModel.loadUserDatabase(4, (viewModel.userInfo.value as UserInfo?)?.userId!!)
        // Listener indices 0 to 3 select the action for each view; the watcher's 5 and the
        // observers' 1 and 2 are separate sets read by their own classes.
        binding.backLayout.setOnClickListener(InsulinTypeClickListener(this, DEFAULT_INDEX))
        binding.saveText.setOnClickListener(InsulinTypeClickListener(this, 1))
        binding.searchInput.addTextChangedListener(DispatchingTextWatcher(this, 5))
        binding.searchIcon.setOnClickListener(InsulinTypeClickListener(this, 2))
        binding.addText.setOnClickListener(InsulinTypeClickListener(this, 3))
        // searchResults and customTypes deliver updates only while this activity is started, and
        // stop when it is destroyed.
        viewModel.searchResults.observe(this, ObserverDelegate(
            16,
            InsulinTypeDataCallback(this, 1)
        ))
        viewModel.customTypes.observe(this, ObserverDelegate(
            16,
            InsulinTypeDataCallback(this, 2)
        ))
    }

    // Looks up every required child view; the first one missing ends in an error naming its ID.
    private fun bindViews(view: View): InsulinTypeBinding {
        // Same scheme as the clock-in screen: missingId always holds the ID being looked up, so
        // the throw names the view that was absent.
        var missingId = 2131296380
        run {
            val backLayout = ViewFinder.findChildViewById(view, 2131296380) as LinearLayout? ?: return@run
            missingId = 2131296473
            val recentList = ViewFinder.findChildViewById(view, 2131296473) as RecyclerView? ?: return@run
            missingId = 2131296512
            val addText = ViewFinder.findChildViewById(view, 2131296512) as TextView? ?: return@run
            missingId = 2131296519
            val typeList = ViewFinder.findChildViewById(view, 2131296519) as RecyclerView? ?: return@run
            missingId = 2131296896
            val searchInput = ViewFinder.findChildViewById(view, 2131296896) as EditText? ?: return@run
            missingId = 2131297086
            val saveText = ViewFinder.findChildViewById(view, 2131297086) as TextView? ?: return@run
            missingId = 2131297107
            val searchIcon = ViewFinder.findChildViewById(view, 2131297107) as ImageView? ?: return@run
            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return InsulinTypeBinding(
                view as LinearLayout, backLayout, recentList, addText, typeList, searchInput, saveText,
                searchIcon
            )
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy. Setting value directly is allowed only on the main
        // thread, which is where onDestroy runs.
        viewModel.databaseList.value = null
        super.onDestroy()
    }
}
