/*
 * A NestedScrollView that gives up interception for gestures that move more sideways than
 * vertically, so horizontal swipes reach child views. The down position is stored and each move is
 * compared with it.
 */
package com.talrivan.cgm.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

class CustomNestedScrollView : NestedScrollView {
    private var downX = 0f
    private var downY = 0f

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x
                val moveY = ev.y
                val deltaX = abs(moveX - downX)
                val deltaY = abs(moveY - downY)
                // 水平滑动距离大于垂直滑动距离，允许子View处理
                if (deltaX > deltaY) return false
            }
        }
        // Ties and all other events fall back to NestedScrollView's own interception rule,
        // including vertical scrolling.
        return super.onInterceptTouchEvent(ev)
    }
}
