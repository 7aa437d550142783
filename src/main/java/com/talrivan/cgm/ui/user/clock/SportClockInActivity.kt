/*
 * Builds the sport clock-in form. It binds eleven required child views, failing with the first
 * missing view's resource name, routes five clickable areas to SportClockInClickListener with
 * codes 0 to 4, and watches the note field for text changes. Three view model results, for saving,
 * deleting and clock-in data, are observed through ObserverDelegate with code 18, each with a
 * SportClockInDataCallback of its own code. Separately, a successful activity result under request
 * code 113 fills the sport name field from its name extra.
 */
package com.talrivan.cgm.ui.user.clock

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.binding.SportClockInBinding
import app.clicks.SportClockInClickListener
import app.clicks.SportClockInDataCallback
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import app.textwatch.DispatchingTextWatcher
import app.viewmodel.MainViewModel
import app.viewmodel.ObserverDelegate
import viewutil.ViewFinder

class SportClockInActivity : BaseActivity() {
    companion object {
        const val NO_RESULT = 0
    }

    /**
     * Set in onCreate; onActivityResult also writes through it, so it must be bound before any
     * result arrives.
     */
    lateinit var binding: SportClockInBinding
    lateinit var viewModel: MainViewModel

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave the form untouched, whatever the request code.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // Only request code 113 is handled; any other code passes through the when with no
            // effect.
            113 -> {
                val sport = data?.getStringExtra("name")
                // A null intent or missing name extra passes null, which TextView shows as empty
                // text, clearing the field.
                this.binding.sportNameInput.setText(sport)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        val view = this.layoutInflater.inflate(2131492936, null, false)
        // Looks up every required child view; viewId holds the id of the last lookup for the error message
        var viewId = 2131296380
        // The first failing lookup makes the block return null, and the throw below reports the id
        // left in viewId.
        this.binding = run bind@{
            val backLayout = ViewFinder.findChildViewById(view, viewId) as LinearLayout? ?: return@bind null
            viewId = 2131296500
            val timeText = ViewFinder.findChildViewById(view, viewId) as TextView? ?: return@bind null
            viewId = 2131296531
            val sportIcon = ViewFinder.findChildViewById(view, viewId) as ImageView? ?: return@bind null
            viewId = 2131296575
            val sportNameInput = ViewFinder.findChildViewById(view, viewId) as EditText? ?: return@bind null
            viewId = 2131296773
            val noteInput = ViewFinder.findChildViewById(view, viewId) as EditText? ?: return@bind null
            viewId = 2131297050
            val durationInput = ViewFinder.findChildViewById(view, viewId) as EditText? ?: return@bind null
            viewId = 2131297086
            val startTimeText = ViewFinder.findChildViewById(view, viewId) as TextView? ?: return@bind null
            viewId = 2131297266
            val unitText = ViewFinder.findChildViewById(view, viewId) as TextView? ?: return@bind null
            viewId = 2131297267
            val typeLayout = ViewFinder.findChildViewById(view, viewId) as RelativeLayout? ?: return@bind null
            viewId = 2131297307
            val typeText = ViewFinder.findChildViewById(view, viewId) as TextView? ?: return@bind null
            viewId = 2131297313
            val classifyLayout = ViewFinder.findChildViewById(view, viewId) as RelativeLayout? ?: return@bind null
            // The inflated root must be a LinearLayout for this cast to succeed.
            SportClockInBinding(view as LinearLayout, backLayout, timeText, sportIcon, sportNameInput, noteInput,
                durationInput, startTimeText, unitText, typeLayout, typeText, classifyLayout)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(viewId))
        this.setContentView(view)
        this.viewModel = (this.application as MainApplication).viewModel
        // Click codes run 0 to 4 across back, start time, sport icon, type and classify areas.
        this.binding.backLayout.setOnClickListener(SportClockInClickListener(this, 0))
        this.binding.startTimeText.setOnClickListener(SportClockInClickListener(this, 1))
        this.binding.sportIcon.setOnClickListener(SportClockInClickListener(this, 2))
        this.binding.typeLayout.setOnClickListener(SportClockInClickListener(this, 3))
        this.binding.classifyLayout.setOnClickListener(SportClockInClickListener(this, 4))
        // Only the note field is watched for text changes; the duration and sport name inputs are
        // not.
        this.binding.noteInput.addTextChangedListener(DispatchingTextWatcher(this, 9))
        // All three observers share ObserverDelegate code 18 and differ only in the callback code:
        // 0 for save, 1 for delete and 2 for clock-in data.
        this.viewModel.saveDiaryResult.observe(this, ObserverDelegate(18, SportClockInDataCallback(this,
            0)))
        this.viewModel.deleteDiaryResult.observe(this, ObserverDelegate(18, SportClockInDataCallback(this, 1)))
        this.viewModel.clockInData.observe(this, ObserverDelegate(18, SportClockInDataCallback(this, 2)))
    }
}
