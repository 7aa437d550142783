/*
 * Shows a small draggable overlay over other apps that displays the view model's latestValue text.
 * onCreate inflates the layout, starts observing latestValue with observeForever, and adds the
 * view at (100, 100) from the top-left with click and drag listeners attached; onDestroy removes
 * both. Since observeForever has no lifecycle, the removeObserver in onDestroy is what stops the
 * observer outliving the service.
 */
package com.talrivan.cgm.service

import app.ble.ClickListener
import app.ble.FloatingWindowDragListener

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.Observer

import com.talrivan.cgm.MainApplication

import com.talrivan.cgm.R

class FloatingWindowService : Service() {
    lateinit var windowManager: WindowManager
    lateinit var floatingView: View

    var startX = 0
    var startY = 0
    var touchOffsetX = 0f
    var touchOffsetY = 0f

    /** Writes the newest glucose reading, as the real-time tab shows it, into the window. */
    private val valueObserver = Observer<String?> { value -> value?.let { (floatingView as TextView).text = it } }

    override fun onCreate() {
        super.onCreate()

        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The observer casts this view to TextView, so the layout root must be a TextView or the
        // first value throws ClassCastException.
        floatingView = LayoutInflater.from(this).inflate(R.layout.floating_window, null)
        (application as MainApplication).viewModel.latestValue.observeForever(valueObserver)

        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission or addView below
        // fails; FLAG_NOT_FOCUSABLE leaves key input to the window underneath.
        val params = WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT)

        // With START|TOP gravity, x and y are offsets from the top-left corner; the drag listener
        // gets this same params object to move the window.
        params.gravity = Gravity.START or Gravity.TOP
        params.x = 100
        params.y = 100
        floatingView.setOnClickListener(ClickListener(0))

        // 设置拖拽监听器
        floatingView.setOnTouchListener(FloatingWindowDragListener(this, params))

        // 将悬浮框添加到窗口管理器
        windowManager.addView(floatingView, params)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        (application as MainApplication).viewModel.latestValue.removeObserver(valueObserver)
        // Guards against onCreate having failed before both fields were assigned.
        if (::windowManager.isInitialized && ::floatingView.isInitialized) {
            windowManager.removeView(floatingView)
        }
    }

    companion object {
        const val NONE = 0
    }
}
