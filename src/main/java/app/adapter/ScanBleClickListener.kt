/*
 * Handles clicks on ScanBleActivity: type 1 opens ScanCodeActivity when camera permission is
 * granted and otherwise only requests it, type 0 calls startScan, and any other type closes the
 * activity.
 */
package app.adapter

import android.content.Intent
import android.view.View
import com.talrivan.cgm.ui.connect.ScanBleActivity
import com.talrivan.cgm.ui.connect.ScanCodeActivity

/**
 * 搜索蓝牙页点击事件
 */
class ScanBleClickListener(
    private val activity: ScanBleActivity,
    private val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            1 -> {
                //相机权限检测
                if (!activity.bluetoothHelper.checkCameraPermission()) {
                    // This click ends here; ScanCodeActivity is not opened after the request.
                    activity.bluetoothHelper.requestCameraPermissions()
                } else {
                    //扫描界面
                    activity.startActivity(Intent(activity, ScanCodeActivity::class.java))
                }
            }
            0 -> activity.startScan()
            else -> activity.finish()
        }
    }
}
