/*
 * Scrolls the remark field's whole root view, not the field's text, to an absolute vertical offset
 * chosen by mode when run.
 */
package app.clicks

import com.talrivan.cgm.ui.user.clock.DietClockInActivity

class EditScrollRunnable(val activity: DietClockInActivity, val mode: Int) : Runnable{
    override fun run() {
        // 0：滚动到备注输入框底部；其他：滚回顶部
        when(mode){
            0 -> activity.binding.remarkEdit.rootView.scrollTo(0, activity.binding.remarkEdit.bottom)
            else -> activity.binding.remarkEdit.rootView.scrollTo(0, 0)
        }

    }
}
