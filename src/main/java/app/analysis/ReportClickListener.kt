/*
 * Handles report screen taps: type 0 saves the web view as a PDF when storage permission is held
 * and otherwise only requests the permission, while any other type closes the activity.
 */
package app.analysis

import android.view.View
import com.talrivan.cgm.ui.analysis.ReportActivity

class ReportClickListener(
    private val activity: ReportActivity,
    private val clickType: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (clickType) {
            0 -> {
                if (activity.permissionUtil.checkStoragePermission()) {
                    activity.savePdf(activity.binding.webView)
                } else {
                    activity.permissionUtil.requestStoragePermissions()
                }
            }
            else -> {
                activity.finish()
            }
        }
    }
}
