/*
 * Shows a medicine clock-in screen built the same way as the insulin one. onCreate binds the
 * views, routes clicks on five views and note-text changes to handler objects keyed by an index,
 * and observes the shared view model's save, delete and clock-in LiveData. The chosen medicines
 * come back as a JSON array in an activity result with request code 113. onActivityResult parses
 * that array with Gson into medicines and hands the list to the adapter. Because adapter is a
 * lateinit field, it has to be assigned before such a result arrives.
 */
package com.talrivan.cgm.ui.user.clock

import adapters.MixedListAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.MedicineClockInBinding
import app.clicks.MedicineClockCallback
import app.clicks.MedicineClockClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.Medicine
import app.textwatch.DispatchingTextWatcher
import app.viewmodel.MainViewModel
import app.viewmodel.ObserverDelegate
import viewutil.ViewFinder

class MedicineClockInActivity: BaseActivity() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    lateinit var viewModel: MainViewModel
    lateinit var binding: MedicineClockInBinding
    /**
     * Must be assigned before onActivityResult runs; otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: MixedListAdapter
    /**
     * Starts empty and is replaced as a whole, not merged, each time a result is accepted.
     */
    var medicines: List<Medicine> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        val view = layoutInflater.inflate(2131492916, null, false)
        binding = bindViews(view)
        setContentView(view)
        viewModel = (application as MainApplication).viewModel
        // Click indices 0 to 4 map one listener class onto five views; the text watcher gets index
        // 6 and the observers get 0 to 2.
        binding.backLayout.setOnClickListener(MedicineClockClickListener(this, DEFAULT_INDEX))
        binding.saveText.setOnClickListener(MedicineClockClickListener(this, 1))
        binding.dateIcon.setOnClickListener(MedicineClockClickListener(this, 2))
        binding.timeLayout.setOnClickListener(MedicineClockClickListener(this, 3))
        binding.addLayout.setOnClickListener(MedicineClockClickListener(this, 4))
        binding.noteInput.addTextChangedListener(DispatchingTextWatcher(this, 6))
        // These observers are lifecycle-bound: updates arrive only while the activity is started,
        // and the observers are dropped on destroy.
        viewModel.saveDiaryResult.observe(this, ObserverDelegate(
            17,
            MedicineClockCallback(this, DEFAULT_INDEX)
        ))
        viewModel.deleteDiaryResult.observe(this, ObserverDelegate(
            17,
            MedicineClockCallback(this, 1)
        ))
        viewModel.clockInData.observe(this, ObserverDelegate(
            17,
            MedicineClockCallback(this, 2)
        ))
    }

    // Looks up every required child view; the first one missing ends in an error naming its ID.
    private fun bindViews(view: View): MedicineClockInBinding {
        // Tracks the ID about to be looked up, so a null lookup that leaves the block through
        // return@run reports that view. For example, if the medicine list is absent, missingId is
        // 2131296794 at the throw.
        var missingId = 2131296336
        run {
            val addLayout = ViewFinder.findChildViewById(view, 2131296336) as LinearLayout? ?: return@run
            missingId = 2131296380
            val backLayout = ViewFinder.findChildViewById(view, 2131296380) as LinearLayout? ?: return@run
            missingId = 2131296500
            val dateText = ViewFinder.findChildViewById(view, 2131296500) as TextView? ?: return@run
            missingId = 2131296531
            val dateIcon = ViewFinder.findChildViewById(view, 2131296531) as ImageView? ?: return@run
            missingId = 2131296794
            val medicineList = ViewFinder.findChildViewById(view, 2131296794) as RecyclerView? ?: return@run
            missingId = 2131297050
            val noteInput = ViewFinder.findChildViewById(view, 2131297050) as EditText? ?: return@run
            missingId = 2131297086
            val saveText = ViewFinder.findChildViewById(view, 2131297086) as TextView? ?: return@run
            missingId = 2131297266
            val timeText = ViewFinder.findChildViewById(view, 2131297266) as TextView? ?: return@run
            missingId = 2131297267
            val timeLayout = ViewFinder.findChildViewById(view, 2131297267) as RelativeLayout? ?: return@run
            missingId = 2131297307
            val periodGroup = ViewFinder.findChildViewById(view, 2131297307) as RadioGroup? ?: return@run
            // These radio buttons are referenced through R.id constants; like the others, they are
            // checked for presence only and are not stored in the binding.
            missingId = R.id.breakfastBtn
            ViewFinder.findChildViewById(view, R.id.breakfastBtn) as RadioButton? ?: return@run
            missingId = R.id.lunchBtn
            ViewFinder.findChildViewById(view, R.id.lunchBtn) as RadioButton? ?: return@run
            missingId = R.id.dinnerBtn
            ViewFinder.findChildViewById(view, R.id.dinnerBtn) as RadioButton? ?: return@run
            missingId = R.id.nightBtn
            ViewFinder.findChildViewById(view, R.id.nightBtn) as RadioButton? ?: return@run
            // Reached only when every lookup succeeded; the root must be a LinearLayout, or the
            // cast throws.
            return MedicineClockInBinding(
                view as LinearLayout, addLayout, backLayout, dateText, dateIcon, medicineList, noteInput,
                saveText, timeText, timeLayout, periodGroup
            )
        }
        // Reached only when a lookup returned null; the resource name is looked up for the error
        // message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 113 replaces the list; any other result leaves
        // medicines and the adapter as they were.
        if (resultCode == RESULT_OK && requestCode == 113) {
            val json = data?.getStringExtra("medicines")
            // The anonymous TypeToken subclass keeps the generic List<Medicine> type available at
            // runtime, so Gson builds Medicine objects instead of generic maps.
            val listType = object : TypeToken<List<Medicine>>() {}.type
            medicines = Gson().fromJson(json, listType)
            // The adapter receives the same list object that is stored in medicines.
            adapter.items = medicines
            // notifyDataSetChanged rebinds every row, since the whole list was replaced at once.
            adapter.notifyDataSetChanged()
        }
    }
}
