package app.listeners

import android.text.InputType
import android.widget.CompoundButton
import android.widget.EditText
import com.talrivan.cgm.ui.login.PasswordActivity

/**
 * mode 0 acts on binding.passwordInput and any other mode acts on binding.passwordConfirmInput.
 */
class PasswordVisibilityListener(
        private val activity: PasswordActivity,
        private val mode: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
            buttonView: CompoundButton,
            isChecked: Boolean
    ) {
        when (mode) {
            0 -> {
                activity.binding.passwordInput.clearFocus()
                // When checked, the text is shown plainly using class text plus the visible-password
                // variation. When unchecked, it uses class text plus
                // the password variation. The sum equals a bitwise OR because the flags share no
                // bits (0x1 + 0x80 = 0x81). Focus is cleared before each change.
                if (isChecked) {
                    activity.binding.passwordInput.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT
                } else {
                    activity.binding.passwordInput.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT
                }
            }
            else -> {
                activity.binding.passwordConfirmInput.clearFocus()
                if (isChecked) {
                    activity.binding.passwordConfirmInput.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT
                } else {
                    activity.binding.passwordConfirmInput.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT
                }
            }
        }
    }

}
