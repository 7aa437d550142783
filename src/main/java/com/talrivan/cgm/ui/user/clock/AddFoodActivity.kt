/*
 * Runs a food-adding screen. It inflates the layout, checks that each required child view exists,
 * and only then wraps the views in an AddFoodBinding. It takes the shared MainViewModel from
 * MainApplication, sets its type to 1, and asks it to load data for the current user. Its
 * databaseList and selectedDatabase feed AddFoodHandler callbacks, and clicks go to
 * AddFoodClickListener instances told apart by an integer code. A JSON list of Food arrives in the
 * "foods" extra, and again in a result for request code 113; it replaces foods and drives the
 * count badge. showInputDialog asks for a short number about one AddDatabase entry, and onDestroy
 * clears the repository's currentDatabase.
 */
package com.talrivan.cgm.ui.user.clock

import androidx.appcompat.app.AlertDialog
import viewutil.ViewFinder
import app.binding.AddFoodBinding
import app.viewmodel.MainViewModel
import app.viewmodel.DialogClickListener
import app.viewmodel.ObserverDelegate
import adapters.DatabaseListAdapter
import adapters.DeviceFoodAdapter
import adapters.SelectableItemAdapter
import app.analysis.DialogDismissListener
import app.clicks.AddFoodClickListener
import app.clicks.AddFoodHandler
import app.ui.HideKeyboardTask
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.AddDatabase
import com.talrivan.cgm.retrofit.Food

class AddFoodActivity : BaseActivity() {
    companion object {
        const val DEFAULT_POSITION = 0
    }

    lateinit var binding: AddFoodBinding
    lateinit var viewModel: MainViewModel
    lateinit var adapter: DatabaseListAdapter
    lateinit var customAdapter: SelectableItemAdapter
    lateinit var foodAdapter: DeviceFoodAdapter
    var database: AddDatabase? = null
    /**
     * Replaced as a whole by each parse of a "foods" JSON array, and its size is what the count
     * badge shows.
     */
    var foods: List<Food> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_LAYOUT_NO_LIMITS lets the window's content extend past the screen's decor bounds,
        // such as under the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        // The layout is inflated with no parent and handed to setContentView only after every
        // lookup below succeeds.
        val view = layoutInflater.inflate(2131492893, null, false)
        // Look up every required view of the layout; the first missing id is reported.
        var missingId = 2131296380
        // Each lookup sets missingId before it searches, so when a ?: return@run null exits the
        // block, missingId still holds the id that failed.
        val foundBinding = run {
            val backLayout = ViewFinder.findChildViewById(view, missingId) as LinearLayout? ?: return@run null
            missingId = 2131296473
            val categoryList = ViewFinder.findChildViewById(view, missingId) as RecyclerView? ?: return@run null
            missingId = 2131296512
            val customText = ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run null
            missingId = 2131296519
            val dataList = ViewFinder.findChildViewById(view, missingId) as RecyclerView? ?: return@run null
            missingId = 2131296637
            val listIcon = ViewFinder.findChildViewById(view, missingId) as ImageView? ?: return@run null
            missingId = 2131296638
            val countText = ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run null
            missingId = 2131296737
            // These views are only checked for presence and are not passed to the binding.
            ViewFinder.findChildViewById(view, missingId) as ImageView? ?: return@run null
            missingId = 2131296788
            ViewFinder.findChildViewById(view, missingId) ?: return@run null
            missingId = 2131296896
            val emptyText = ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run null
            missingId = 2131297086
            val searchText = ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run null
            missingId = 2131297107
            ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run null
            missingId = 2131297115
            val searchLayout = ViewFinder.findChildViewById(view, missingId) as RelativeLayout? ?: return@run null
            AddFoodBinding(
                view as LinearLayout, backLayout, categoryList, customText, dataList,
                listIcon, countText, emptyText, searchText, searchLayout
            )
        }
        if (foundBinding == null) {
            // getResourceName turns the numeric id into a readable resource name for the exception
            // message.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = foundBinding
        setContentView(view)

        val mainApp = application as MainApplication
        viewModel = mainApp.viewModel

        // The type is set before the load, and both use 1. The !! throws NullPointerException if
        // userInfo has no value or its userId is null, so the user must already be loaded before
        // this screen opens.
        viewModel.setType(1)
        val userId = viewModel.userInfo.value?.userId!!
        viewModel.loadDatabase(1, userId)

        // Each control gets its own listener instance; the integer 0 to 4 is what
        // AddFoodClickListener uses to tell the controls apart.
        binding.backLayout.setOnClickListener(AddFoodClickListener(this, 0))

        binding.searchText.setOnClickListener(AddFoodClickListener(this, 1))

        binding.searchLayout.setOnClickListener(AddFoodClickListener(this, 2))
        binding.customText.setOnClickListener(AddFoodClickListener(this, 3))

        val json = intent.getStringExtra("foods")
        // The anonymous TypeToken keeps the generic element type, so Gson builds Food objects
        // rather than generic maps. For example, a two-element array shows "2" on the badge, and
        // an empty array hides it.
        val listType = object : TypeToken<List<Food>>() {}.type
        foods = Gson().fromJson(json, listType)
        if (foods.isNotEmpty()) {
            binding.countText.visibility = View.VISIBLE
            binding.countText.text = foods.size.toString()
        } else {
            binding.countText.visibility = View.GONE
        }
        binding.listIcon.setOnClickListener(AddFoodClickListener(this, 4))

        // Both observers are tied to this activity's lifecycle, so they receive updates only while
        // it is active and are removed once it is destroyed.
        viewModel.databaseList.observe(this, ObserverDelegate(10, AddFoodHandler(this, 0)))
        viewModel.selectedDatabase.observe(this, ObserverDelegate(10, AddFoodHandler(this, 2)))
    }

    /**
     * The dialog's title is the entry's name. The input takes at most 3 characters from a numeric
     * keyboard, so typing "1234" keeps "123". Confirm hands the input, this activity, the entry
     * and the dialog to DialogClickListener.
     */
    fun showInputDialog(database: AddDatabase) {
        val dialogView: View = LayoutInflater.from(this).inflate(R.layout.dialog_input_note, null)
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()

        val dialogInput = dialogView.requireViewById<EditText>(R.id.dialog_input_content)
        val dialogTitle = dialogView.requireViewById<TextView>(R.id.dialog_title)
        dialogTitle.text = database.name

        dialogInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3))
        dialogInput.inputType = InputType.TYPE_CLASS_NUMBER

        val btnCancel = dialogView.requireViewById<TextView>(R.id.dialog_btn_cancel)
        btnCancel.setOnClickListener(DialogDismissListener(dialog, 21))
        val btnConfirm = dialogView.requireViewById<TextView>(R.id.dialog_btn_confirm)
        btnConfirm.setOnClickListener(DialogClickListener(dialogInput, this, database, dialog, 4))

        // Gravity, background and full-width layout are applied after show(), once the dialog
        // window has been set up.
        dialog.show()
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawable(getDrawable(R.drawable.dialog_popup_bg))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // A Handler created without arguments uses the current thread's Looper, so the task runs
        // on the main thread 300 ms after the dialog appears.
        Handler().postDelayed(
            HideKeyboardTask(dialogInput, 4),
            300
        )
    }

    override fun onDestroy() {
        // The view model belongs to the application and outlives this activity, so the current
        // selection is cleared before the screen goes away.
        viewModel.repository.currentDatabase.value = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)

        // Only RESULT_OK with request code 113 is handled; any other result leaves foods and the
        // badge as they were.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                113 -> {
                    // With no result Intent, the safe call gives a null json.
                    val json = result?.getStringExtra("foods")
                    val listType = object : TypeToken<List<Food>>() {}.type
                    foods = Gson().fromJson(json, listType)
                    if (foods.isNotEmpty()) {
                        binding.countText.visibility = View.VISIBLE
                        binding.countText.text = foods.size.toString()
                    } else {
                        binding.countText.visibility = View.GONE
                    }
                }
                else -> {}
            }
        }
    }
}
