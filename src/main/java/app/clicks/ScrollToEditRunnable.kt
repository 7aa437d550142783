/*
 * Scrolls the activity's root view: mode 0 down by the remark field's bottom coordinate within its
 * parent, any other mode back to the top.
 */
package app.clicks

import com.talrivan.cgm.ui.user.clock.FingerClockInActivity

class ScrollToEditRunnable (val activity: FingerClockInActivity,val mode:Int): Runnable {

    override fun run() {
        when(mode){
            0-> {
                activity.binding.remarkInput.rootView.scrollTo(
                    0,
                    activity.binding.remarkInput.bottom
                )
            }
            else->{
                activity.binding.remarkInput.rootView.scrollTo(0, 0)
            }
        }
    }
}
