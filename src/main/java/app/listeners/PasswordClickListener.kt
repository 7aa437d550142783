/*
 * Handles clicks on the password-reset screen, with the mode fixed per instance. Mode 0 requests a
 * code for the account number with the purpose "password". Any other mode checks that both
 * password fields match, shows the shared LoadingDialog, and sends the reset request on the io
 * scheduler. The result comes back on the main thread to ResponseHandler code 4, or to
 * viewModel.statusResult as a failure.
 */
package app.listeners

import android.view.View
import android.widget.EditText
import app.binding.LoadingDialog
import app.viewmodel.ResponseHandler
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.ResetPasswordRequest
import com.talrivan.cgm.retrofit.RetrofitClient
import com.talrivan.cgm.retrofit.response.BaseResponse
import com.talrivan.cgm.ui.login.PasswordActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PasswordClickListener(
        private val activity: PasswordActivity,
        private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.run {
            when (this@PasswordClickListener.mode) {
                0 -> {
                    viewModel.sendCode(binding.accountInput.text.toString(), "password")
                }
                else -> {
                    val newPass = binding.passwordInput.text.toString()
                    val newPass1 = binding.passwordConfirmInput.text.toString()
                    // The comparison is exact, so differing case or spacing fails. Because run is
                    // inline, return leaves onClick before any dialog or request.
                    if (newPass != newPass1) {
                        utils.ToastUtil.show(this, getString(R.string.tip_16))
                        return
                    }
                    // When privacyBinding is null, a LoadingDialog is created and stored on the
                    // activity for later clicks to reuse.
                    privacyBinding?.show("") ?: run {
                        privacyBinding = LoadingDialog(activity)
                        privacyBinding!!.show("")
                    }
                    // The fields are read again at send time, and both password values go into the
                    // request even though they were just checked as equal.
                    val phone = binding.accountInput.text.toString()
                    val code = binding.codeInput.text.toString()
                    val password = binding.passwordInput.text.toString()
                    val passwordConfirm = binding.passwordConfirmInput.text.toString()
                    RetrofitClient.apiService.resetPassword(
                            "application/json",
                            ResetPasswordRequest(phone, code, password, passwordConfirm)
                    ).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ ResponseHandler(viewModel, 4).invoke(it as BaseResponse<Any>) }, { viewModel.statusResult.value = Result.failure(it) })
                }
            }
        }
    }
}
