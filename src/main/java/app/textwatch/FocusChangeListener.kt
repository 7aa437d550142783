package app.textwatch

import android.view.View
import app.clicks.EditScrollRunnable
import app.clicks.ScrollToEditRunnable
import com.talrivan.cgm.ui.user.clock.DietClockInActivity
import com.talrivan.cgm.ui.user.clock.FingerClockInActivity

/**
 * Focus of a clock-in screen's remark field: while it has focus the screen scrolls it into view
 * above the keyboard, once it loses focus the screen scrolls back to the top. Kind 2 is the diet
 * screen, any other kind the finger-prick screen.
 */
class FocusChangeListener(private val activity: Any, private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val mode = if (hasFocus) 0 else 1
        val task = when (kind) {
            2 -> EditScrollRunnable(activity as DietClockInActivity, mode)
            else -> ScrollToEditRunnable(activity as FingerClockInActivity, mode)
        }
        // Posted after the keyboard has had time to resize the window.
        view.postDelayed(task, 300)
    }
}
