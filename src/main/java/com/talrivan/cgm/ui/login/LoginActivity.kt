package com.talrivan.cgm.ui.login

import android.os.Bundle
import android.widget.EditText
import androidx.lifecycle.Observer
import app.binding.LoadingDialog
import app.chip.SwitchListener
import app.databinding.ActivityLoginBinding
import app.listeners.LoginClickListener
import app.listeners.LoginInputWatcher
import app.listeners.LoginResultHandler
import app.viewmodel.MainViewModel
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication

/**
 * Sign-in by SMS code or by password. The listeners in app.listeners do the work: the send-code,
 * sign-in, mode-switch, agreement and forgot-password clicks, the field checks and the results.
 */
class LoginActivity : BaseActivity() {
    lateinit var binding: ActivityLoginBinding

    lateinit var viewModel: MainViewModel

    /** Length of the resend countdown of the send-code button, in ms. */
    var countdown = 60 * 1000L
    val resendCountdown get() = countdown

    /** Loading dialog shown while the sign-in request runs. */
    var privacyBinding: LoadingDialog? = null
    val loadingDialog get() = privacyBinding

    /** One-digit code boxes; this layout has a single code field, so none is set. */
    val digitInputs = arrayOfNulls<EditText>(6)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = (application as MainApplication).viewModel

        binding.sendCodeView.setOnClickListener(LoginClickListener(0, this))
        binding.loginButton.setOnClickListener(LoginClickListener(1, this))
        binding.modeSwitch.setOnClickListener(LoginClickListener(2, this))
        binding.userAgreement.setOnClickListener(LoginClickListener(3, this))
        binding.privacyPolicy.setOnClickListener(LoginClickListener(4, this))
        binding.forgotPassword.setOnClickListener(LoginClickListener(5, this))
        binding.phoneInput.addTextChangedListener(LoginInputWatcher(0, this))
        binding.codeInput.addTextChangedListener(LoginInputWatcher(1, this))
        binding.passwordEdit.addTextChangedListener(LoginInputWatcher(2, this))
        binding.passwordToggle.setOnCheckedChangeListener(SwitchListener(this, 2))

        viewModel.sendCodeResult.observe(this, Observer(LoginResultHandler(0, this)))
        viewModel.dataResult.observe(this, Observer(LoginResultHandler(1, this)))
        viewModel.userInfo.observe(this, Observer(LoginResultHandler(2, this)))
        viewModel.privacy.observe(this, Observer(LoginResultHandler(3, this)))
    }
}
