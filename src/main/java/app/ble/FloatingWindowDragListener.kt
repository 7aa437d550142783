/*
 * Lets the user drag a floating overlay view. On press it saves the window position and the
 * finger's screen coordinates on the service. On each move it sets the position to that start plus
 * the finger's displacement and pushes it to the window manager.
 */
package app.ble

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.talrivan.cgm.service.FloatingWindowService

@SuppressLint("ClickableViewAccessibility")
class FloatingWindowDragListener(val service: FloatingWindowService, val params: WindowManager.LayoutParams) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                service.startX = params.x
                service.startY = params.y
                service.touchOffsetX = event.rawX
                service.touchOffsetY = event.rawY
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // For example, start x 100 with a press at rawX 300.5 and a move to 350.9 gives an
                // offset of 50.4, which truncates to 50, so x becomes 150.
                params.x = service.startX + (event.rawX - service.touchOffsetX).toInt()
                params.y = service.startY + (event.rawY - service.touchOffsetY).toInt()
                service.windowManager.updateViewLayout(service.floatingView, params)
                return true
            }
        }
        // Other actions, release included, return false and so are not consumed.
        return false
    }
}
