package com.talrivan.cgm

import android.view.MotionEvent
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import utils.KeyboardUtil

/**
 * On a touch down outside the focused text field, KeyboardUtil.hide is called with that field;
 * all touches still reach the window afterwards.
 */
open class BaseActivity : AppCompatActivity() {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v != null && v is EditText) {
                // Window coordinates are compared with the event's x and y, which are also
                // window-relative at activity level. The bounds are strict, so a touch exactly on
                // an edge counts as outside.
                val location = intArrayOf(0, 0)
                v.getLocationInWindow(location)
                val left = location[0]
                val top = location[1]
                val right = left + v.width
                val bottom = top + v.height
                // 判断触摸点是不是在输入框内
                if (!(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)) {
                    // 不在输入框内，关掉键盘
                    KeyboardUtil.hide(v)
                }
            }
        }
        // Always forwarded, so the touch still focuses, clicks and scrolls normally.
        return super.dispatchTouchEvent(ev)
    }
}
