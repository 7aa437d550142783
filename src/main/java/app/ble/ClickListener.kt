package app.ble

import android.content.Intent
import android.view.View

/** Kind 0: a tap on the floating window brings the app's own screens back to the front. */
class ClickListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) {
            val context = v.context
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                context.startActivity(it)
            }
        }
    }
}
