/*
 * Scrolls CompleteActivity's root view when run: mode 0 or 2 brings the top or bottom anchor's
 * bottom edge to the top, while 1 and any other value scroll back to zero.
 */
package app.listeners

import com.talrivan.cgm.ui.login.CompleteActivity

class FocusScrollRunnable(
    private val activity: CompleteActivity,
    private val scrollMode: Int
) : Runnable {

    override fun run() {
        when (scrollMode) {
            0 -> activity.binding.topInput.rootView.scrollTo(0, activity.binding.topAnchorImage.bottom)
            1 -> activity.binding.topInput.rootView.scrollTo(0, 0)
            2 -> activity.binding.bottomInput.rootView.scrollTo(0, activity.binding.bottomAnchorInput.bottom)
            else -> activity.binding.bottomInput.rootView.scrollTo(0, 0)
        }
    }
}
