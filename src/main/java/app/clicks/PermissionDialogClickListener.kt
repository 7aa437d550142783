package app.clicks

import androidx.appcompat.app.AlertDialog
import android.view.View
import com.talrivan.cgm.ui.user.clock.FingerClockInActivity

/**
 * Mode 0 handles the camera, and any other mode picks an image from storage.
 */
class PermissionDialogClickListener(val activity: FingerClockInActivity, val dialog: AlertDialog,val mode:Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when(mode){
            0->{
                // If the permission is missing it is requested, and the camera does not open on
                // this click.
                if (activity.permissionHelper .checkCameraPermission()) {
                    activity.openCamera()
                } else {
                    activity.permissionHelper .requestCameraPermissions()
                }
                // The sheet closes whether the action started or only a permission was requested.
                dialog.dismiss()
            }
            else ->{
                if (activity.permissionHelper .checkStoragePermission()) {
                    activity.imagePickerLauncher.launch("image/*")
                } else {
                    activity.permissionHelper .requestStoragePermissions()
                }
                dialog.dismiss()
            }
        }
    }
}
