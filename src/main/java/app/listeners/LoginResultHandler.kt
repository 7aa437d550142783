/*
 * Handles the results LoginActivity observes, one mode per result: 0 a send-code Result carrying a
 * message, 1 a login Result carrying a Login, 2 a UserInfo that decides the next screen, and any
 * other mode a Privacy document to open. The login branch stores the token and phone in the
 * "AuthPrefs" preferences, sets AppState's login flag and phone, and then asks the view model to
 * load user info for that phone.
 */
package app.listeners

import android.content.Intent
import android.os.Handler
import android.view.View
import app.analysis.task.DispatchRunnable
import app.ble.ActionTimer
import app.model.UserInfo
import app.state.AppState
import com.talrivan.cgm.MaskActivity
import com.talrivan.cgm.retrofit.Login
import com.talrivan.cgm.retrofit.Privacy
import com.talrivan.cgm.ui.login.CompleteActivity
import com.talrivan.cgm.ui.login.LoginActivity
import com.talrivan.cgm.ui.login.PrivacyActivity

class LoginResultHandler(
    private val mode: Int,
    private val activity: LoginActivity
) : Function1<Any?, Unit> {

    override fun invoke(result: Any?) {
        when (mode) {
            0 -> {
                // A null result skips both callbacks, since onSuccess and onFailure are only
                // reached through the safe call.
                val messageResult = result as Result<*>?
                messageResult?.onSuccess {
                    val message = it as String
                    activity.binding.errorText.visibility = View.GONE
                    activity.binding.codeInput.setText("")
                    utils.ToastUtil.show(activity, activity.getString(2131951764))
                    ActionTimer(activity, activity.resendCountdown, 3).start()
                    // An empty message is not dispatched; any other message is handed to
                    // DispatchRunnable after 1.5 seconds.
                    if (message != "") {
                        Handler().postDelayed(DispatchRunnable(activity, message, 7), 1500L)
                    }
                    // sendCodeResult is cleared on success and on failure alike, marking the
                    // result as handled.
                    activity.viewModel.sendCodeResult.value = null
                }
                messageResult?.onFailure {
                    activity.viewModel.sendCodeResult.value = null
                    utils.ToastUtil.show(activity, it.message)
                }
            }
            1 -> {
                val loginResult = result as Result<*>?
                loginResult?.onSuccess {
                    val login = it as Login
                    AppState.isLoggedIn = true
                    // Mode 0 is MODE_PRIVATE; the token and phone are written through two editors,
                    // each saved in the background by apply.
                    val sharedPreferences = activity.getSharedPreferences("AuthPrefs", 0)
                    val editor = sharedPreferences.edit()
                    editor.putString("token", login.access_token)
                    editor.apply()
                    val phoneEditor = sharedPreferences.edit()
                    phoneEditor.putString("phone", activity.binding.phoneInput.text.toString())
                    phoneEditor.apply()
                    AppState.phone = activity.binding.phoneInput.text.toString()
                    login.is_register
                    activity.viewModel.loadUserInfo(AppState.phone)
                    utils.ToastUtil.show(activity, "\u767b\u5f55\u6210\u529f")
                    activity.loadingDialog?.dismissLoading()
                }
                loginResult?.onFailure {
                    activity.loadingDialog?.dismissLoading()
                    // A failed login shows its message in errorText, which a successful code send
                    // hides again.
                    activity.binding.errorText.visibility = View.VISIBLE
                    activity.binding.errorText.text = it.message
                }
            }
            2 -> {
                val userInfo = result as UserInfo?
                if (AppState.isTopActivity(activity, activity.javaClass.name) && userInfo != null) {
                    // -1: profile not completed yet
                    if (userInfo.drType == -1) {
                        activity.startActivity(Intent(activity, CompleteActivity::class.java))
                        activity.finish()
                    } else {
                        activity.startActivity(Intent(activity, MaskActivity::class.java))
                        activity.finish()
                    }
                }
            }
            else -> {
                // A null Privacy opens nothing; otherwise its type and content URL go to
                // PrivacyActivity as the "type" and "url" extras.
                val privacy = result as Privacy?
                if (privacy != null) {
                    val intent = Intent(activity, PrivacyActivity::class.java)
                    intent.putExtra("type", privacy.type)
                    intent.putExtra("url", privacy.contentUrl)
                    activity.startActivity(intent)
                }
            }
        }
    }
}
