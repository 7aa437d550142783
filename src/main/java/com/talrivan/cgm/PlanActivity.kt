/*
 * Fills a screen with a title taken from the launching intent and routes taps on its layout to a
 * ClickAction built with this activity and 0.
 */
package com.talrivan.cgm

import android.os.Bundle
import android.view.WindowManager
import binding.ResultCallback
import app.viewmodel.ClickAction

class PlanActivity :BaseActivity() {
    private lateinit var binding: ResultCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        binding = ResultCallback.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing "title" extra yields null, which leaves the view empty.
        val title = intent.getStringExtra("title")
        binding.titleView.text = title
        binding.layout.setOnClickListener(ClickAction(this, 0))
    }

    companion object{
        const val defaultType = 0
    }

}
