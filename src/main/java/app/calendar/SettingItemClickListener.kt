package app.calendar

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.talrivan.cgm.ui.user.setting.SettingActivity

/** Click of the settings menu's action text (kind 3): opens the system page of this app. */
class SettingItemClickListener(private val activity: SettingActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 3) {
            activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            )
        }
    }
}
