/*
 * LiveData observer whose selector picks both the screen type target is cast to and the reaction
 * to each new value. Selectors 2 to 5 act only on connection state 5, and selector 6 reads a
 * Boolean from an InterfaceEvent. The other selectors react to any emission whatever its value.
 * The navigation cases start the next screen before finishing the current one.
 */
package app.viewmodel

import android.content.Intent
import androidx.lifecycle.Observer
import utils.ToastUtil
import com.talrivan.blepro.event.InterfaceEvent
import com.talrivan.cgm.LaunchActivity
import com.talrivan.cgm.MainActivity
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.BindActivity
import com.talrivan.cgm.ui.connect.ConnectActivity
import com.talrivan.cgm.ui.connect.ScanBleActivity
import com.talrivan.cgm.ui.connect.WearGuideActivity
import com.talrivan.cgm.ui.login.LoginActivity
import com.talrivan.cgm.ui.user.UserFragment
import com.talrivan.cgm.ui.user.setting.SettingActivity
import app.state.AppState

class ViewObserver(val target: Any, val selector: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (selector) {
            0 -> {
                value as Boolean?
                val activity = target as LaunchActivity
                val handler = activity.handler
                // Removes the pending default navigation first so the launch screen does not
                // navigate twice; the replacement runs after 1000 ms and takes the expired-session
                // route.
                handler.removeCallbacks(activity.navigateRunnable)
                handler.postDelayed(LaunchNavigationRunnable(activity, 1), 1000L)
            }
            1 -> {
                // Same steps as the non-zero index of LaunchNavigationRunnable, but run at once
                // with no delay.
                value as Boolean?
                ToastUtil.show(target as MainActivity, (target as MainActivity).getString(R.string.group_expired))
                (target as MainActivity).viewModel.clearSession()
                (target as MainActivity).startActivity(Intent(target as MainActivity, LoginActivity::class.java))
                (target as MainActivity).finish()
            }
            2 -> {
                // A null state never equals 5, so null emissions do nothing.
                val connectionState = value as Int?
                if (connectionState == 5) {
                    (target as BindActivity).startActivity(Intent(target as BindActivity, MainActivity::class.java))
                    (target as BindActivity).finish()
                }
            }
            3 -> {
                // Also requires a logged-in AppState; a connection made before login leaves this
                // screen open.
                val connectionState = value as Int?
                if (connectionState == 5 && AppState.isLoggedIn) {
                    (target as ConnectActivity).startActivity(Intent(target as ConnectActivity, MainActivity::class.java))
                    (target as ConnectActivity).finish()
                }
            }
            4 -> {
                // Cancels the scan timeout and closes any dialog before the scan screen finishes.
                val connectionState = value as Int?
                if (connectionState == 5) {
                    (target as ScanBleActivity).scanTimeoutTask.cancel()
                    (target as ScanBleActivity).dialog?.dismiss()
                    (target as ScanBleActivity).finish()
                }
            }
            5 -> {
                val connectionState = value as Int?
                if (connectionState == 5) {
                    (target as WearGuideActivity).finish()
                }
            }
            6 -> {
                val data = (value as InterfaceEvent<*>).data
                // False leaves the user screen as it is; data that is not a Boolean throws.
                if (data as Boolean) {
                    (target as UserFragment).viewModel.refresh(false)
                }
            }
            else -> {
                value as Boolean?
                (target as SettingActivity).finish()
            }
        }
    }
}
