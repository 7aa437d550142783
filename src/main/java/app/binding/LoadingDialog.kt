/*
 * Builds its content in code, with a spinner above an optional message in a vertical layout.
 */
package app.binding

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Modal progress dialog: show(message) opens it with the message (none when empty);
 * dismissLoading and closeDialog close it.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    private val messageView = TextView(context)

    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        // The padding is 48 raw pixels on each side and is not scaled by screen density.
        content.setPadding(48, 48, 48, 48)
        content.addView(ProgressBar(context))
        content.addView(messageView)
        setContentView(content)
        // Back presses and outside taps cannot close the dialog; only the dismiss wrappers below
        // close it.
        setCancelable(false)
    }

    fun show(message: String) {
        messageView.text = message
        // An empty string hides the text, leaving only the spinner.
        messageView.visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
        show()
    }

    fun showLoading(message: String) {
        show(message)
    }

    fun hideLoading() {
        dismiss()
    }

    fun dismissLoading() {
        dismiss()
    }

    fun closeDialog() {
        dismiss()
    }
}
