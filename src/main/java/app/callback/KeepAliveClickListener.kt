package app.callback

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.talrivan.cgm.ui.user.setting.KeepAliveActivity

/**
 * Clicks of the keep-alive screen: 0 the app's system page, 1 the battery-optimisation list,
 * 2 the app's system page (where background use is allowed), 3 back. The screen re-reads both
 * states in onResume when the user comes back.
 */
class KeepAliveClickListener(private val activity: KeepAliveActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            1 -> activity.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            3 -> activity.finish()
            else -> activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            )
        }
    }
}
