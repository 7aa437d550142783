/*
 * Runs a medicine-adding screen that follows the food screen's flow with medicine data. It reuses
 * AddFoodBinding, but the list icon and count badge come from different view ids. The shared
 * MainViewModel is set to type 3 and loads that data for the current user. Its databaseList and
 * selectedDatabase go to MedicineListCallback with codes 1 and 2, and clicks go to
 * AddMedicineClickListener with codes 0 to 4. The "medicines" extra, and a result for request code
 * 113, replace medicines and the badge. showInputDialog adds a horizontal unit picker to the
 * number entry, and onDestroy clears the repository's currentDatabase.
 */
package com.talrivan.cgm.ui.user.clock

import androidx.appcompat.app.AlertDialog
import viewutil.ViewFinder
import app.binding.AddFoodBinding
import app.viewmodel.MainViewModel
import app.viewmodel.ObserverDelegate
import app.viewmodel.SwitchLambda
import adapters.DatabaseListAdapter
import adapters.MixedListAdapter
import adapters.SelectableItemAdapter
import adapters.SelectableTextAdapter
import app.analysis.DialogDismissListener
import app.clicks.AddMedicineClickListener
import app.clicks.MedicineListCallback
import app.clicks.RecyclerScrollListener
import app.listeners.ActionClickListener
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.AddDatabase
import com.talrivan.cgm.retrofit.Medicine

class AddMedicineActivity : BaseActivity() {
    companion object {
        const val DEFAULT_POSITION = 0
    }

    lateinit var binding: AddFoodBinding
    lateinit var viewModel: MainViewModel
    lateinit var adapter: DatabaseListAdapter
    /**
     * Nullable rather than lateinit, so code that reads it must handle the case where no adapter
     * has been assigned.
     */
    var itemAdapter: MixedListAdapter? = null
    lateinit var customAdapter: SelectableItemAdapter
    var database: AddDatabase? = null
    /**
     * Its size is what the count badge shows; it is replaced whenever a "medicines" JSON array is
     * parsed.
     */
    var medicines: List<Medicine> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        val view = layoutInflater.inflate(2131492894, null, false)
        // Look up every required view of the layout; the first missing id is reported.
        var missingId = 2131296380
        // The lookup order matches the food screen, except that the list icon and count badge ids
        // are checked after the two presence-only lookups. missingId still names the first lookup
        // that fails.
        val foundBinding = run {
            val backLayout = ViewFinder.findChildViewById(view, missingId) as LinearLayout? ?: return@run null
            missingId = 2131296473
            val categoryList = ViewFinder.findChildViewById(view, missingId) as RecyclerView? ?: return@run null
            missingId = 2131296512
            val customText = ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run null
            missingId = 2131296519
            val dataList = ViewFinder.findChildViewById(view, missingId) as RecyclerView? ?: return@run null
            missingId = 2131296737
            ViewFinder.findChildViewById(view, missingId) as ImageView? ?: return@run null
            missingId = 2131296788
            ViewFinder.findChildViewById(view, missingId) ?: return@run null
            missingId = 2131296847
            // This screen's own ids for the list icon and badge fill the same binding slots the
            // food screen uses.
            val listIcon = ViewFinder.findChildViewById(view, missingId) as ImageView? ?: return@run null
            missingId = 2131296848
            val countText = ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run null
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
            val resourceName = view.resources.getResourceName(missingId)
            // Failing here aborts onCreate before setContentView, so the screen never shows with a
            // partial binding.
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = foundBinding
        setContentView(view)

        val mainApp = application as MainApplication
        viewModel = mainApp.viewModel

        // Type 3 is passed to both calls. The !! throws NullPointerException if no user info or
        // user id is loaded yet.
        viewModel.setType(3)
        val userId = viewModel.userInfo.value?.userId!!
        viewModel.loadDatabase(3, userId)

        binding.backLayout.setOnClickListener(AddMedicineClickListener(this, 0))

        binding.searchText.setOnClickListener(AddMedicineClickListener(this, 1))

        binding.searchLayout.setOnClickListener(AddMedicineClickListener(this, 2))
        binding.customText.setOnClickListener(AddMedicineClickListener(this, 3))

        val json = intent.getStringExtra("medicines")
        // The TypeToken keeps List<Medicine> as the target type, so elements become Medicine
        // objects. For example, three entries show "3" on the badge, and an empty array sets it to
        // GONE.
        val listType = object : TypeToken<List<Medicine>>() {}.type
        medicines = Gson().fromJson(json, listType)
        if (medicines.isNotEmpty()) {
            binding.countText.visibility = View.VISIBLE
            binding.countText.text = medicines.size.toString()
        } else {
            binding.countText.visibility = View.GONE
        }
        binding.listIcon.setOnClickListener(AddMedicineClickListener(this, 4))

        // Both observers share the delegate code 11 and differ only in the MedicineListCallback
        // code, 1 for the list and 2 for the selection.
        viewModel.databaseList.observe(this, ObserverDelegate(
            11, MedicineListCallback(this, 1)))
        viewModel.selectedDatabase.observe(this, ObserverDelegate(
            11, MedicineListCallback(this, 2)))
    }

    /**
     * The dialog layout adds a unit label and a horizontal item slider to the number field. The
     * title shows the entry's name, and the field takes up to three characters from a numeric
     * keyboard.
     */
    fun showInputDialog(database: AddDatabase) {
        val dialogView: View = LayoutInflater.from(this).inflate(R.layout.dialog_input_unit, null)
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()

        // requireViewById throws IllegalArgumentException if the id is not in the dialog layout,
        // so a layout change shows up here right away.
        val unitText = dialogView.requireViewById<TextView>(2131297322)
        val dialogInput = dialogView.requireViewById<EditText>(R.id.dialog_input_content)
        val dialogTitle = dialogView.requireViewById<TextView>(R.id.dialog_title)
        dialogTitle.text = database.name

        dialogInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3))
        dialogInput.inputType = InputType.TYPE_CLASS_NUMBER
        val itemSlider = dialogView.requireViewById<RecyclerView>(R.id.item_slider)
        itemSlider.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter and SwitchLambda get the same list instance, so a position in the slider
        // indexes the same label in both.
        val itemList: List<String> = listOf("", "", "", getString(R.string.medicine_mg), getString(R.string.medicine_ml), getString(R.string.medicine_piece), getString(R.string.medicine_g), getString(R.string.medicine_card), getString(R.string.medicine_unit))
        itemSlider.adapter = SelectableTextAdapter(itemList, SwitchLambda(unitText, itemList, 17))
        // The scroll listener gets the slider itself together with code 0.
        itemSlider.addOnScrollListener(RecyclerScrollListener(itemSlider, 0))

        val btnCancel = dialogView.requireViewById<TextView>(R.id.dialog_btn_cancel)
        btnCancel.setOnClickListener(DialogDismissListener(dialog, 24))
        val btnConfirm = dialogView.requireViewById<TextView>(R.id.dialog_btn_confirm)
        // Unlike the food dialog, the confirm listener also gets unitText along with the input,
        // activity, entry and dialog.
        btnConfirm.setOnClickListener(ActionClickListener(dialogInput, this, database, unitText, dialog))

        // Window gravity, background and full-width layout are set only after show(), once the
        // window exists.
        dialog.show()
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawable(getDrawable(R.drawable.dialog_popup_bg))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // The task is posted with code 6 and runs 300 ms after the dialog is shown.
        Handler().postDelayed(
            HideKeyboardTask(dialogInput, 6),
            300
        )
    }

    override fun onDestroy() {
        // The application-wide view model keeps state across screens, so clearing currentDatabase
        // stops the next screen from seeing this screen's selection.
        viewModel.repository.currentDatabase.value = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)

        when (resultCode) {
            // Any result other than RESULT_OK with request code 113 changes nothing.
            Activity.RESULT_OK -> when (requestCode) {
                113 -> {
                    // A null result Intent gives a null json through the safe call.
                    val json = result?.getStringExtra("medicines")
                    val listType = object : TypeToken<List<Medicine>>() {}.type
                    medicines = Gson().fromJson(json, listType)
                    if (medicines.isNotEmpty()) {
                        binding.countText.visibility = View.VISIBLE
                        binding.countText.text = medicines.size.toString()
                    } else {
                        binding.countText.visibility = View.GONE
                    }
                }
                else -> {}
            }
        }
    }
}
