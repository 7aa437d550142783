package app.analysis

import android.content.DialogInterface
import android.view.View

/**
 * Closes [dialog] on a click (its cancel button); [kind] only tells the call sites apart.
 */
class DialogDismissListener(private val dialog: DialogInterface, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
