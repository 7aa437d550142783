package app.callback

import android.view.View
import com.talrivan.cgm.ui.user.setting.LogcatActivity

/**
 * Clicks of the log screen: 0 back; 1 export the current tab, at once when storage access is
 * held, else after the user grants it (LogcatActivity.onStorageResult).
 */
class LogcatClickListener(private val activity: LogcatActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            activity.finish()
        } else if (activity.permissionUtil.checkStoragePermission()) {
            activity.exportToExcel()
        } else {
            activity.permissionUtil.requestStoragePermissions()
        }
    }
}
