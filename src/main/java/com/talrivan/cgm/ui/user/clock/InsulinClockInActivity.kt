/*
 * Shows an insulin clock-in screen. onCreate inflates a layout, checks and binds its required
 * child views, then routes clicks, note-text changes and three view-model LiveData streams to
 * handler objects. Each handler receives this activity and an index. The view model is taken from
 * the application object, so the save, delete and clock-in results observed here come from the
 * same instance the other screens in this package use. bindViews must succeed before any listener
 * is set, because every handler is attached through the binding. A name returned in an activity
 * result with request code 113 is written into the insulin-name text.
 */
package com.talrivan.cgm.ui.user.clock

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
import app.binding.InsulinClockInBinding
import app.clicks.InsulinClockInClickListener
import app.clicks.InsulinClockInObserver
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import app.textwatch.DispatchingTextWatcher
import app.viewmodel.MainViewModel
import app.viewmodel.ObserverDelegate
import viewutil.ViewFinder

class InsulinClockInActivity : BaseActivity() {
    companion object {
        /**
         * Index passed to the first click listener and the first observer; the remaining handlers
         * use literal indices.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * viewModel and binding are public lateinit fields; reading either before onCreate assigns it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MainViewModel
    lateinit var binding: InsulinClockInBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the window extend beyond the screen bounds, so content can draw under the system
        // bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // Inflated with no parent and without attaching; setContentView attaches the root only
        // after bindViews has checked every child.
        val view = layoutInflater.inflate(2131492908, null, false)
        binding = bindViews(view)
        setContentView(view)
        // The cast throws ClassCastException unless the application is a MainApplication; this
        // screen shares the view model instance the application holds instead of creating its own.
        viewModel = (application as MainApplication).viewModel
        // One listener class serves five views; the second argument, 0 to 4, is what tells the
        // cases apart.
        binding.backLayout.setOnClickListener(InsulinClockInClickListener(this, DEFAULT_INDEX))
        binding.insulinNameLayout.setOnClickListener(InsulinClockInClickListener(this, 1))
        binding.saveText.setOnClickListener(InsulinClockInClickListener(this, 2))
        binding.dateIcon.setOnClickListener(InsulinClockInClickListener(this, 3))
        binding.timeLayout.setOnClickListener(InsulinClockInClickListener(this, 4))
        binding.noteInput.addTextChangedListener(DispatchingTextWatcher(this, 4))
        // These observers are tied to this activity's lifecycle, so updates arrive only while it
        // is started, and the observers are removed when it is destroyed.
        viewModel.saveDiaryResult.observe(this, ObserverDelegate(
            15,
            InsulinClockInObserver(this, DEFAULT_INDEX)
        ))
        viewModel.deleteDiaryResult.observe(this, ObserverDelegate(
            15,
            InsulinClockInObserver(this, 1)
        ))
        viewModel.clockInData.observe(this, ObserverDelegate(
            15,
            InsulinClockInObserver(this, 2)
        ))
    }

    // Looks up every required child view; the first one missing ends in an error naming its ID.
    private fun bindViews(view: View): InsulinClockInBinding {
        // Holds the ID about to be looked up, so when a lookup yields null and return@run leaves
        // the block, the throw reports that exact ID. For example, if the dose input is absent,
        // missingId is already 2131296559 when the block is left.
        var missingId = 2131296380
        run {
            // An `as Type?` cast passes null through for a missing view, but throws
            // ClassCastException if a view with that ID has another type.
            val backLayout = ViewFinder.findChildViewById(view, 2131296380) as LinearLayout? ?: return@run
            missingId = 2131296500
            val dateText = ViewFinder.findChildViewById(view, 2131296500) as TextView? ?: return@run
            missingId = 2131296531
            val dateIcon = ViewFinder.findChildViewById(view, 2131296531) as ImageView? ?: return@run
            missingId = 2131296559
            val doseInput = ViewFinder.findChildViewById(view, 2131296559) as EditText? ?: return@run
            missingId = 2131296896
            val insulinNameText = ViewFinder.findChildViewById(view, 2131296896) as TextView? ?: return@run
            missingId = 2131296897
            val insulinNameLayout = ViewFinder.findChildViewById(view, 2131296897) as RelativeLayout? ?: return@run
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
            missingId = 2131297308
            // These four radio buttons are only checked for presence; the binding keeps just their
            // RadioGroup.
            ViewFinder.findChildViewById(view, 2131297308) as RadioButton? ?: return@run
            missingId = 2131297309
            ViewFinder.findChildViewById(view, 2131297309) as RadioButton? ?: return@run
            missingId = 2131297310
            ViewFinder.findChildViewById(view, 2131297310) as RadioButton? ?: return@run
            missingId = 2131297311
            ViewFinder.findChildViewById(view, 2131297311) as RadioButton? ?: return@run
            // Reached only when every lookup succeeded; the root itself must be a LinearLayout, or
            // the cast throws.
            return InsulinClockInBinding(
                view as LinearLayout, backLayout, dateText, dateIcon, doseInput, insulinNameText,
                insulinNameLayout, noteInput, saveText, timeText, timeLayout, periodGroup
            )
        }
        // Reached only through return@run; the resource name, rather than the raw number, goes
        // into the error message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on a successful result for request code 113; a null data Intent or a missing
        // "name" extra leaves name null.
        if (resultCode == RESULT_OK && requestCode == 113) {
            val name = data?.getStringExtra("name")
            binding.insulinNameText.setText(name)
        }
    }
}
