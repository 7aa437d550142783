package app.adapter

import android.content.Intent
import android.view.View
import com.talrivan.cgm.ui.connect.ScanCodeActivity
import com.talrivan.cgm.ui.connect.ScanSnActivity

/**
 * 扫码页点击事件
 */
class ScanCodeClickListener(private val activity: ScanCodeActivity, private val type: Int) : View.OnClickListener {

    /**
     * Type 1 closes the page and 0 opens ScanSnActivity. Any other type opens an image-only
     * gallery picker once storage is granted. Otherwise it only requests storage, and the user
     * must tap again.
     */
    override fun onClick(v: View?) {
        when (type) {
            1 -> activity.finish()
            0 -> activity.startActivity(Intent(activity, ScanSnActivity::class.java))
            else -> {
                //内部存储权限检测
                if (activity.permissionUtil.checkStoragePermission()) {
                    activity.galleryLauncher.launch("image/*")
                } else {
                    activity.permissionUtil.requestStoragePermissions()
                }
            }
        }
    }

}
