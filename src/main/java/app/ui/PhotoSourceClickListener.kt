package app.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.talrivan.cgm.ui.user.UserInfoActivity

class PhotoSourceClickListener(
    private val activity: UserInfoActivity,
    private val dialog: AlertDialog,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {  // Take Photo
                if (activity.permissionHelper.checkCameraPermission()) {
                    activity.takePhoto()
                } else {
                    activity.permissionHelper.requestCameraPermissions()
                }
                // The dialog is dismissed in both cases, including after only a permission
                // request.
                dialog.dismiss()
            }
            else -> {  // Choose from Gallery
                if (activity.permissionHelper.checkStoragePermission()) {
                    activity.pickImageLauncher.launch("image/*")
                } else {
                    activity.permissionHelper.requestStoragePermissions()
                }
                dialog.dismiss()
            }
        }
    }
}
