/*
 * Enables or disables a login screen's action buttons and sets its error styling as the user
 * types, reacting only after each edit. The mode given at construction picks the rule: 0 checks
 * the account field as a mobile number and gates the send-code view, and any other value checks
 * the password field and gates the submit button. On each edit the listener reads the whole text
 * and writes the error label's visibility, the input's background and the button state onto the
 * activity's binding, so the latest edit sets the look.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.login.PasswordActivity
import java.util.regex.Pattern

class PasswordFieldWatcher(val activity: PasswordActivity, val mode: Int) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        when (mode) {
            0 -> {
                s.let {
                    val value = s.toString()
                    // Mobile number: 11 digits, starting with 1 followed by 3-9
                    val regex = Regex("^1[3-9]\\d{9}$")
                    // Regex.toString() gives back the pattern text, which is compiled again here;
                    // matches() must cover the whole value, so "13812345678" passes and
                    // "12812345678" fails on its second digit.
                    val isPassMobile: Boolean = Pattern.compile(regex.toString()).matcher(value).matches()
                    // Under 11 characters the number counts as still being typed, so there is no
                    // error and no red border, but send-code stays off; 12 or more characters fall
                    // through, fail the regex and show the error.
                    if (s.toString().isEmpty() || s.toString().length < 11) {
                        activity.binding.accountError.visibility = View.GONE
                        activity.binding.sendCodeView.isEnabled = false
                        val drawable = activity.getDrawable(R.drawable.rounded_gray_box)
                        activity.binding.accountInput.background = drawable
                    } else {
                        if (isPassMobile) {
                            activity.binding.accountError.visibility = View.GONE
                            activity.binding.sendCodeView.isEnabled = true
                            val drawable = activity.getDrawable(R.drawable.rounded_gray_box)
                            activity.binding.accountInput.background = drawable
                        } else {
                            activity.binding.accountError.visibility = View.VISIBLE
                            activity.binding.sendCodeView.isEnabled = false
                            val drawable = activity.getDrawable(R.drawable.rounded_red_white_box)
                            activity.binding.accountInput.background = drawable
                        }
                    }
                }
            }
            else -> {
                s.run {
                    val value = s.toString()
                    // Password: 8 to 16 characters with a lowercase letter, an uppercase letter and a digit
                    var passReg = false
                    // Outside 8..16 passReg stays false, so a 17-character value reaches the error
                    // branch below.
                    if (value.count() in 8..16) {
                        val patternLower = Pattern.compile("[a-z]")
                        val patternUpper = Pattern.compile("[A-Z]")
                        val patternNumber = Pattern.compile("[0-9]")
                        val numberMatch = patternNumber.matcher(value)
                        val lowerMatch = patternLower.matcher(value)
                        val upperMatch = patternUpper.matcher(value)

                        // Infix `and` does not short-circuit, so all three finds run; each needs
                        // just one match anywhere, so "Abcdefg1" passes while "abcdefg1" has no
                        // uppercase letter.
                        passReg = numberMatch.find() and lowerMatch.find() and upperMatch.find()
                    }

                    // Below 8 characters nothing is flagged yet; submit stays disabled with the
                    // light blue background, which only the valid branch swaps for blue.
                    if (s.toString().isEmpty() || s.toString().length < 8) {
                        activity.binding.passwordError.visibility = View.GONE
                        val drawable = activity.getDrawable(R.drawable.rounded_gray_box)
                        activity.binding.passwordInput.background = drawable
                        activity.binding.submitButton.isEnabled = false
                        val submitDrawable = activity.getDrawable(R.drawable.rounded_lightblue_box)
                        activity.binding.submitButton.background = submitDrawable
                    } else {
                        if (passReg) {
                            activity.binding.passwordError.visibility = View.GONE
                            val drawable = activity.getDrawable(R.drawable.rounded_gray_box)
                            activity.binding.passwordInput.background = drawable
                            activity.binding.submitButton.isEnabled = true
                            val submitDrawable = activity.getDrawable(R.drawable.rounded_blue_box)
                            activity.binding.submitButton.background = submitDrawable
                        } else {
                            activity.binding.passwordError.visibility = View.VISIBLE
                            val drawable = activity.getDrawable(R.drawable.rounded_red_white_box)
                            activity.binding.passwordInput.background = drawable
                            activity.binding.submitButton.isEnabled = false
                            val submitDrawable = activity.getDrawable(R.drawable.rounded_lightblue_box)
                            activity.binding.submitButton.background = submitDrawable
                        }
                    }

                }
            }
        }

    }

    /**
     * The other two callbacks are empty; all checks run in afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
