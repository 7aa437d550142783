/*
 * Updates the login screen's styling as the user types, using one watcher class for three fields
 * chosen by mode. Mode 0 checks the phone number and enables or disables binding.sendCodeView.
 * Mode 1 (the code field, 6 chars) and any other mode (the password field, 8 chars) switch
 * binding.loginButton between the ready and initial drawables. Both of these modes restyle the
 * same loginButton, so the button always reflects whichever of the two fields was edited last. All
 * work happens in afterTextChanged, inside the activity's scope.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.login.LoginActivity
import java.util.regex.Pattern

/**
 * The mode is fixed at construction, so each field must be given its own instance.
 */
class LoginInputWatcher(private val mode: Int, private val activity: LoginActivity) : TextWatcher {
    /**
     * The two pre-change callbacks are required by TextWatcher and left empty, since only the
     * finished text matters.
     */
    override fun beforeTextChanged(s: CharSequence, st: Int, c: Int, a: Int) {

    }

    override fun onTextChanged(s: CharSequence, st: Int, b: Int, c: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        activity.run {
            when (this@LoginInputWatcher.mode) {
                0 -> {
                    val num = s.toString()
                    // 11-digit mobile number starting with 1 and a second digit of 3-9
                    val pattern: Pattern = Pattern.compile("^1[3-9]\\d{9}$")
                    // The match is computed on every edit but is used only once the length check
                    // below passes.
                    val matches = pattern.matcher(num).matches()
                    // The error state appears only from 11 chars on. An 11-char input starting
                    // "12" shows it. Shorter input stays neutral with binding.sendCodeView
                    // disabled and grey.
                    if (s.toString().isNotEmpty() && s.toString().length >= 11) {
                        // The regex is anchored, so a 12-digit input passes the length test but
                        // fails the match. For example, "138123456789" shows the error and
                        // disables sending.
                        if (matches) {
                            binding.phoneError.visibility = View.GONE
                            binding.sendCodeView.isEnabled = true
                            binding.phoneInput.setBackgroundDrawable(
                                    getDrawable(R.drawable.shape_login_edittext))
                        } else {
                            binding.phoneError.visibility = View.VISIBLE
                            binding.sendCodeView.isEnabled = false
                            binding.phoneInput.setBackgroundDrawable(
                                    getDrawable(R.drawable.shape_login_error_edittext))
                        }
                        // White text is set in both outcomes of the long branch, including when
                        // sending is disabled. Grey is used only below 11 chars.
                        binding.sendCodeView.setTextColor(getColor(R.color.white))
                    } else {
                        binding.phoneError.visibility = View.GONE
                        binding.sendCodeView.isEnabled = false
                        binding.phoneInput.setBackgroundDrawable(getDrawable(R.drawable.shape_login_edittext))
                        binding.sendCodeView.setTextColor(getColor(R.color.c_c2c9d0))
                    }
                }
                1 -> {
                    // Reaching the length only restyles binding.loginButton. The reset of
                    // binding.errorText and the field background happens only when below it.
                    if (s.toString().isNotEmpty() && s.toString().length >= 6) {
                        binding.loginButton.setBackgroundDrawable(
                                getDrawable(R.drawable.shape_login_login_button))
                    } else {
                        binding.errorText.visibility = View.GONE
                        binding.codeInput.setBackgroundDrawable(getDrawable(R.drawable.shape_login_edittext))
                        binding.loginButton.setBackgroundDrawable(
                                getDrawable(R.drawable.shape_login_login_button_init))
                    }
                }
                else -> {
                    // For example, 7 chars hides errorText and resets the passwordEdit background.
                    // At 8 chars only the button changes, so an error shown earlier stays visible.
                    if (s.toString().isNotEmpty() && s.toString().length >= 8) {
                        binding.loginButton.setBackgroundDrawable(
                                getDrawable(R.drawable.shape_login_login_button))
                    } else {
                        binding.errorText.visibility = View.GONE
                        binding.passwordEdit.setBackgroundDrawable(getDrawable(R.drawable.shape_login_edittext))
                        binding.loginButton.setBackgroundDrawable(
                                getDrawable(R.drawable.shape_login_login_button_init))
                    }
                }
            }
        }
    }

}
