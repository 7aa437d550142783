/*
 * Applies the result of a password-screen request to the UI, with the branch chosen by mode. A
 * null result is ignored. For a non-null result, success updates the screen, and a failure shows
 * its exception message as a toast.
 */
package app.listeners

import android.os.Handler
import app.analysis.task.DispatchRunnable
import app.ble.ActionTimer
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.login.PasswordActivity

class PasswordResultHandler(val activity: PasswordActivity, val mode: Int) : (Result<Any?>?) -> Unit {
    override fun invoke(it: Result<Any?>?) {
        when (mode) {
            0 -> it?.let { t ->
                val result = t.getOrNull()
                if (t.isSuccess) {
                    val notice = result as String?
                    activity.binding.codeInput.setText("")
                    activity.binding.codeInput.requestFocus()
                    // A new ActionTimer built from the activity's timeout is started on each
                    // success.
                    val timer = ActionTimer(activity, activity.timeoutMillis, 4)
                    timer.start()
                    utils.ToastUtil.show(activity, activity.getString(R.string.reset_password_success))
                    // A null notice also differs from "", so it is posted too; the runnable runs
                    // 1500 ms later on this thread's looper.
                    if (notice != "") Handler().postDelayed(DispatchRunnable(activity, notice, 8), 1500)
                    // verifyCodeState is cleared on both success and failure.
                    activity.viewModel.verifyCodeState.value = null
                }
                val exception = t.exceptionOrNull()
                exception?.let { e ->
                    activity.viewModel.verifyCodeState.value = null
                    utils.ToastUtil.show(activity, e.message)
                }
            }
            else -> it?.let { t ->
                val result = t.getOrNull()
                if (t.isSuccess) {
                    result as Boolean
                    utils.ToastUtil.show(activity, "设置成功")
                    // When privacyBinding is null the dismissal is skipped; the screen is finished
                    // only on success.
                    activity.privacyBinding?.dismiss()
                    activity.finish()
                }
                val exception = t.exceptionOrNull()
                exception?.let { e ->
                    activity.privacyBinding?.dismiss()
                    utils.ToastUtil.show(activity, e.message)
                }
            }
        }
    }
}
