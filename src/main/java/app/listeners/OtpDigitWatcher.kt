/*
 * Moves focus through the activity's digitInputs as single-digit boxes fill or empty. Indexes 0 to
 * 5 are handled: filling a box advances focus, and clearing one steps back.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import com.talrivan.cgm.ui.login.LoginActivity

class OtpDigitWatcher(
        private val index: Int,
        private val activity: LoginActivity
) : TextWatcher {
    override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
    ) {

    }

    override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
    ) {

    }

    override fun afterTextChanged(s: Editable) {
        activity.run {
            // Filling box 5 or clearing box 0 keeps the focus where it is. The safe calls skip any
            // null entry.
            if (s.length == 1 && index < 5) {
                digitInputs[index + 1]?.requestFocus()
            } else if (s.isEmpty() && index > 0) {
                digitInputs[index - 1]?.requestFocus()
            }
        }
    }

}
