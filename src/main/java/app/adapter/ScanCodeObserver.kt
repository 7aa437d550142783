/*
 * Observes connection events for ScanCodeActivity and shares its retryTask, timeoutTask and one
 * reusable LoadingDialog across three types. Type 0 closes the screen on a status of 5, type 1
 * restarts the timeout and shows the linking message when a Bluetooth device arrives, and any
 * other type restarts the retry task and shows the disconnect message when true arrives.
 */
package app.adapter

import androidx.lifecycle.Observer
import app.binding.LoadingDialog
import app.state.AppState
import com.talrivan.blepro.Bluetooth
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.ScanCodeActivity

/**
 *扫码落地页监听事件
 */
class ScanCodeObserver(private val activity: ScanCodeActivity, private val type: Int) : Observer<Any?> {

    override fun onChanged(p0: Any?) {
        when (type) {
            0 -> {
                // Null and any value other than 5 are ignored. On 5, both tasks are cancelled
                // before the dialog is hidden and the activity finishes.
                val message = p0 as Int?
                if (message != null && message == 5){
                    activity.retryTask.cancel()
                    activity.timeoutTask.cancel()
                    activity.dialog?.hideLoading()
                    activity.finish()
                }
            }
            1 -> {
                val bluetooth = p0 as Bluetooth
                // Nothing happens unless AppState.isTopActivity reports this activity by its class
                // name.
                if (AppState.isTopActivity(activity, ScanCodeActivity::class.java.name)) {
                    activity.retryTask.cancel()
                    activity.timeoutTask.cancel()
                    activity.timeoutTask.start()
                    val message = activity.getString(R.string.link_ble_tips)
                    if (activity.dialog == null) {
                        activity.dialog = LoadingDialog(activity)
                        activity.dialog?.showLoading(message)
                    } else {
                        activity.dialog?.showLoading(message)
                    }
                }
            }
            else -> {
                val isConnect = p0 as Boolean
                // False is ignored, and true acts only while this activity is on top.
                if (isConnect && AppState.isTopActivity(activity, ScanCodeActivity::class.java.name)) {
                    activity.retryTask.cancel()
                    activity.retryTask.start()
                    val message = activity.getString(R.string.tips_ble_disconnect)
                    if (activity.dialog == null) {
                        activity.dialog = LoadingDialog(activity)
                        activity.dialog?.showLoading(message)
                    } else {
                        activity.dialog?.showLoading(message)
                    }
                }
            }
        }
    }

}
