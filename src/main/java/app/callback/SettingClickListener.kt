package app.callback

import android.content.Intent
import android.provider.Settings
import android.view.View
import com.talrivan.cgm.LaunchActivity
import com.talrivan.cgm.ui.user.setting.AboutActivity
import com.talrivan.cgm.ui.user.setting.KeepAliveActivity
import com.talrivan.cgm.ui.user.setting.LogcatActivity
import com.talrivan.cgm.ui.user.setting.PermissionActivity
import com.talrivan.cgm.ui.user.setting.SettingActivity

/**
 * Clicks of the settings menu: 0 back, 1 permissions, 2 keep-alive, 3 about, 4 logs,
 * 5 log out, 6 the app's notification settings, 7 delete the account. Logging out or deleting
 * the account forgets the sign-in and starts the app again from its launcher.
 */
class SettingClickListener(private val activity: SettingActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.finish()
            1 -> activity.startActivity(Intent(activity, PermissionActivity::class.java))
            2 -> activity.startActivity(Intent(activity, KeepAliveActivity::class.java))
            3 -> activity.startActivity(Intent(activity, AboutActivity::class.java))
            4 -> activity.startActivity(Intent(activity, LogcatActivity::class.java))
            6 -> activity.startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            )
            5 -> activity.viewModel.logout { restart() }
            else -> activity.viewModel.deleteAccount { restart() }
        }
    }

    private fun restart() {
        activity.startActivity(
            Intent(activity, LaunchActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }
}
