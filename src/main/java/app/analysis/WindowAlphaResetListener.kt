/*
 * Restores full opacity to a window dimmed while a popup was shown; type picks how the owner is
 * cast: 0 a DailyFragment, 1 a DeviceFragment, anything else a ClockInRecordActivity.
 */
package app.analysis

import android.view.WindowManager
import android.widget.PopupWindow
import com.talrivan.cgm.ui.analysis.DailyFragment
import com.talrivan.cgm.ui.device.DeviceFragment
import com.talrivan.cgm.ui.user.clock.ClockInRecordActivity

class WindowAlphaResetListener(private val fragment: Any, private val type: Int) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        when (type) {
            0 -> {
                // The cast fails if the owner does not match the type, so callers must pair them,
                // as DailyActionListener does with its fragment and 0.
                val lp: WindowManager.LayoutParams = (fragment as DailyFragment).requireActivity().window.attributes
                lp.alpha = 1f
                fragment.requireActivity().window.attributes = lp
            }
            1 -> {
                val lp: WindowManager.LayoutParams = (fragment as DeviceFragment).requireActivity().window.attributes
                lp.alpha = 1f
                fragment.requireActivity().window.attributes = lp
            }
            else -> {
                val lp: WindowManager.LayoutParams = (fragment as ClockInRecordActivity).window.attributes
                lp.alpha = 1f
                fragment.window.attributes = lp
            }
        }
    }
}
