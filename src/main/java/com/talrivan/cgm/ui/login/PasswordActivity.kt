package com.talrivan.cgm.ui.login

import android.os.Bundle
import androidx.lifecycle.Observer
import app.binding.LoadingDialog
import app.databinding.ActivityPasswordBinding
import app.listeners.PasswordClickListener
import app.listeners.PasswordFieldWatcher
import app.listeners.PasswordResultHandler
import app.listeners.PasswordVisibilityListener
import app.viewmodel.MainViewModel
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication

/**
 * Resetting the password with an SMS code. The listeners in app.listeners do the work: the
 * send-code and submit clicks, the field checks, the visibility toggles and the results.
 */
class PasswordActivity : BaseActivity() {
    lateinit var binding: ActivityPasswordBinding

    lateinit var viewModel: MainViewModel

    /** Loading dialog shown while the reset request runs. */
    var privacyBinding: LoadingDialog? = null

    /** Length of the resend countdown of the send-code button, in ms. */
    var timeoutMillis = 60 * 1000L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = (application as MainApplication).viewModel

        binding.sendCodeView.setOnClickListener(PasswordClickListener(this, 0))
        binding.submitButton.setOnClickListener(PasswordClickListener(this, 1))
        binding.accountInput.addTextChangedListener(PasswordFieldWatcher(this, 0))
        binding.passwordInput.addTextChangedListener(PasswordFieldWatcher(this, 1))
        binding.passwordToggle.setOnCheckedChangeListener(PasswordVisibilityListener(this, 0))
        binding.passwordConfirmToggle.setOnCheckedChangeListener(PasswordVisibilityListener(this, 1))

        viewModel.verifyCodeState.observe(this, Observer(PasswordResultHandler(this, 0)))
        viewModel.statusResult.observe(this, Observer(PasswordResultHandler(this, 1)))
    }
}
