/*
 * Runs a guide screen with step texts and an image. onCreate binds them, attaches three
 * WearGuideClickListener instances, and observes the state key on LiveEventBus with a
 * ViewObserver. The system back key is routed through the on-screen back view whenever pageIndex
 * is not 0, so both kinds of back share one click handler. Unlike the scan screens, this activity
 * sets no AppState.activeScreen value.
 */
package com.talrivan.cgm.ui.connect

import app.state.AppState
import app.binding.ActivityWearGuideBinding
import app.viewmodel.ViewObserver
import app.adapter.WearGuideClickListener
import viewutil.ViewFinder
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.R

class WearGuideActivity : BaseActivity() {

    lateinit var binding: ActivityWearGuideBinding
    /**
     * The only read of this field in this file is in onBackPressed, where 0 lets the activity
     * close normally.
     */
    var pageIndex = 0

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onBackPressed() {
        // At index 0 the default back behaviour runs; any other value performs a click on
        // backLayout instead, so the listener built with index 0 decides what back does.
        if (pageIndex == 0) {
            super.onBackPressed()
        } else {
            (binding.backLayout as LinearLayout).performClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        val layout = layoutInflater.inflate(R.layout.activity_wear_guide, null, false)
        // Each lookup throws NullPointerException naming a missing id, or ClassCastException for a
        // view of the wrong type.
        val loading = ViewFinder.findChildViewById(layout, R.id.loading) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.loading))
        val tvStep1 = ViewFinder.findChildViewById(layout, R.id.tv_step1) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.tv_step1))
        val tvStep3 = ViewFinder.findChildViewById(layout, R.id.tv_step3) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.tv_step3))
        val ivImage = ViewFinder.findChildViewById(layout, R.id.iv_image) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.iv_image))
        val tvStep2 = ViewFinder.findChildViewById(layout, R.id.tv_step2) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.tv_step2))

        // The root of this layout must be a RelativeLayout, unlike the scan screens, which require
        // a LinearLayout.
        val root = layout as RelativeLayout
        binding = ActivityWearGuideBinding(root, loading, tvStep1, tvStep3, ivImage, tvStep2)
        setContentView(root)

        // Setup click listeners
        (binding.backLayout as LinearLayout).setOnClickListener(WearGuideClickListener(this, 0))
        (binding.actionView as TextView).setOnClickListener(WearGuideClickListener(this, 1))
        (binding.mainView as TextView).setOnClickListener(WearGuideClickListener(this, 2))

        // Observe events
        LiveEventBus.get<Any?>("com.talrivan.cgm.state").observe(this, ViewObserver(this, 5))
    }
}
