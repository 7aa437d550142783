package app.listeners

import android.view.View
import com.talrivan.cgm.ui.login.CompleteActivity

/**
 * Mode 0 handles the camera option. Any other mode picks an image from storage.
 */
class PermissionClickListener(
    private val activity: CompleteActivity,
    private val dialog: androidx.appcompat.app.AlertDialog,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // The camera opens only if permission is already granted. A request alone does not
                // open it from this click.
                if (activity.permissionHelper.checkCameraPermission()) {
                    activity.openCamera()
                } else {
                    activity.permissionHelper.requestCameraPermissions()
                }
                // Dismissed whether or not permission was granted.
                dialog.dismiss()
            }
            else -> {
                if (activity.permissionHelper.checkStoragePermission()) {
                    activity.imagePickerLauncher.launch("image/*")
                } else {
                    activity.permissionHelper.requestStoragePermissions()
                }
                dialog.dismiss()
            }
        }
    }
}
