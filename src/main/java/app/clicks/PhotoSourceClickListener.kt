/*
 * Handles the two photo-source choices: option 0 opens the camera, and any other option launches
 * the picker for any image type. The permission helper is checked first, and the sheet is
 * dismissed either way.
 */
package app.clicks

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.talrivan.cgm.ui.user.clock.DietClockInActivity

class PhotoSourceClickListener(
    val activity: DietClockInActivity,
    val dialog: AlertDialog,
    val option: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (option) {
            0 -> {
                // 拍照选项的逻辑
                if (activity.permissionHelper.checkCameraPermission()) {
                    activity.openCamera()
                } else {
                    // When permission is missing only a request is made; nothing here opens the
                    // camera once it is granted.
                    activity.permissionHelper.requestCameraPermissions()
                }
                dialog.dismiss()
            }

            else -> {
                // 打开相册选项的逻辑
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
