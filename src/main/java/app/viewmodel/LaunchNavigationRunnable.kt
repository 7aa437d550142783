/*
 * Runnable posted by the launch screen that always ends on LoginActivity and finishes the launch
 * activity; index 0 goes there directly, while any other index first shows the group_expired
 * message and clears the session.
 */
package app.viewmodel

import android.content.Intent
import utils.ToastUtil
import com.talrivan.cgm.LaunchActivity
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.login.LoginActivity

class LaunchNavigationRunnable(val activity: LaunchActivity, val index: Int) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                activity.finish()
            }
            else -> {
                ToastUtil.show(activity, activity.getString(R.string.group_expired))
                activity.viewModel.clearSession()
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                activity.finish()
            }
        }
    }
}
