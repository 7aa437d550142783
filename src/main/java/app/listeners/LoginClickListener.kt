/*
 * Handles every click on the login screen, with one integer action code per instance deciding what
 * a click does. The body runs inside the LoginActivity's scope, so binding, viewModel, countdown
 * and privacyBinding are the activity's own members. Clicks can request a verification code, flip
 * the form between SMS and password login, open pages, or start PasswordActivity. A login click
 * checks the agreement box, shows a shared LoadingDialog and sends the request. That request runs
 * on the io scheduler, and its result comes back on the main thread to ResponseHandler or to
 * viewModel.dataResult.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import app.ble.ActionTimer
import app.binding.LoadingDialog
import app.viewmodel.ResponseHandler
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.LoginPasswordRequest
import com.talrivan.cgm.retrofit.LoginRequest
import com.talrivan.cgm.retrofit.RetrofitClient
import com.talrivan.cgm.retrofit.response.BaseResponse
import com.talrivan.cgm.ui.login.LoginActivity
import com.talrivan.cgm.ui.login.PasswordActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The action code is fixed at construction, so each view that needs a different behaviour needs
 * its own instance.
 */
class LoginClickListener(
        private val action: Int,
        private val activity: LoginActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // run is inline, so a bare return inside it leaves onClick itself.
        activity.run {
            when (action) {
                0 -> {
                    // The timer is started before the code request and does not depend on whether
                    // that request succeeds.
                    ActionTimer(
                            this,
                            countdown,
                            3
                    ).start()
                    // The purpose string "login" separates this request from the "password" one
                    // that PasswordClickListener sends through the same call.
                    viewModel.sendCode(binding.phoneInput.text.toString(), "login")
                }
                1 -> {
                    // Without agreement, the toast is shown and the click ends before any dialog
                    // or request.
                    if (!binding.agreeCheck.isChecked) {
                        utils.ToastUtil.show(this, getString(R.string.tip_66))
                        return
                    }
                    // When privacyBinding is null, the safe call gives null and the block creates
                    // the dialog and stores it on the activity, so later clicks reuse that same
                    // instance.
                    privacyBinding?.show("") ?: run {
                        privacyBinding = LoadingDialog(activity)
                        privacyBinding!!.show("")
                    }
                    // The login type is read from the label text that action 2 writes.
                    // R.string.otp selects the SMS request, and any other text selects the
                    // password request.
                    if (binding.modeLabel.text == getString(R.string.otp)) {
                        val phone = binding.phoneInput.text.toString()
                        val smsCode = binding.codeInput.text.toString()
                        // Subscribing on io and observing on the main thread means ResponseHandler
                        // and the failure assignment both run on the main thread. Success goes to
                        // handler code 0, and any error is stored as Result.failure.
                        RetrofitClient.apiService.login(
                                "application/json",
                                LoginRequest("app_user", "sms", "app", phone, smsCode)
                        ).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ ResponseHandler(viewModel, 0).invoke(it as BaseResponse<Any>) }, { viewModel.dataResult.value = Result.failure(it) })

                    } else {
                        val phone = binding.phoneInput.text.toString()
                        val password = binding.passwordEdit.text.toString()
                        // This has the same shape as the SMS branch; only the request body and
                        // handler code 3 differ.
                        RetrofitClient.apiService.loginPassword(
                                "application/json",
                                LoginPasswordRequest("app_user", "password", "app", phone, password)
                        ).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ ResponseHandler(viewModel, 3).invoke(it as BaseResponse<Any>) }, { viewModel.dataResult.value = Result.failure(it) })
                    }
                }
                2 -> {
                    // binding.errorText is hidden on every switch, in both directions.
                    binding.errorText.visibility = View.GONE
                    // The current text of binding.modeSwitch decides the direction, so each click
                    // flips between the two sets. The forgotPassword/passwordLayout pair and the
                    // codeLayout/codeTip pair are always shown opposite to each other.
                    if (binding.modeSwitch.text == getString(R.string.with_sms)) {
                        binding.modeLabel.text = getString(R.string.with_password)
                        binding.modeSwitch.text = getString(R.string.sms_code)
                        binding.forgotPassword.visibility = View.VISIBLE
                        binding.passwordLayout.visibility = View.VISIBLE
                        binding.codeLayout.visibility = View.GONE
                        binding.codeTip.visibility = View.GONE
                    } else {
                        binding.modeLabel.text = getString(R.string.otp)
                        binding.modeSwitch.text = getString(R.string.with_sms)
                        binding.forgotPassword.visibility = View.GONE
                        binding.passwordLayout.visibility = View.GONE
                        binding.codeLayout.visibility = View.VISIBLE
                        binding.codeTip.visibility = View.VISIBLE
                    }
                }
                3 -> {
                    viewModel.openPage(1)
                }
                4 -> {
                    viewModel.openPage(2)
                }
                // The activity is both the Intent context and the caller, so PasswordActivity is
                // pushed on top of the login screen.
                5 -> {
                    startActivity(
                            Intent(this, PasswordActivity::class.java)
                    )
                }
                else -> {
                    // Any unlisted code requests a login code like action 0, but no ActionTimer is
                    // started.
                    viewModel.sendCode(binding.phoneInput.text.toString(), "login")
                }
            }
        }
    }

}
