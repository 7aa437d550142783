/*
 * Handles the crop screen's buttons through the action code set at construction: 0 closes the
 * activity, 1 crops and saves the image as JPEG, and any other code rotates the image 90 degrees.
 */
package app.ui

import android.graphics.Bitmap
import android.view.View
import app.font.ComponentWrapper
import com.talrivan.cgm.ui.user.CropActivity
import com.yalantis.ucrop.view.UCropView

class CropClickListener(
    val activity: CropActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val activity = activity
        when (action) {
            0 -> activity.finish()
            // Quality 100 is the highest JPEG quality, so compression loss is kept to a minimum.
            1 -> {
                (activity.binding.cropView as UCropView).cropImageView.cropAndSaveImage(
                    Bitmap.CompressFormat.JPEG,
                    100,
                    ComponentWrapper(activity, 25)
                )
            }
            else -> { // 右旋转90度
                (activity.binding.cropView as UCropView).cropImageView.postRotate(90f)
            }
        }
    }
}
