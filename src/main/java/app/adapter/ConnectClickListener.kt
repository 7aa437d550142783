/*
 * Handles the three connection choices on ConnectActivity. Each one stores its link type in the
 * shared AppState.linkType, then needs checkAllPermissions to pass before it calls checkBluetooth;
 * the type 1 choice also needs camera permission first.
 */
package app.adapter

import android.view.View
import app.state.AppState
import com.talrivan.cgm.ui.connect.ConnectActivity

/**
 * 连接页点击事件
 */
class ConnectClickListener(private val activity: ConnectActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // linkType is written before any check, so it keeps the chosen value even when
                // this click ends in a permission request. Type 0 maps to 1, type 1 to 2, and any
                // other type to 3.
                AppState.linkType = 1
                //蓝牙检测
                if (activity.bluetoothHelper.checkAllPermissions()) {
                    activity.checkBluetooth()
                } else {
                    activity.bluetoothHelper.requestNecessaryPermissions()
                }
            }

            1 -> {
                AppState.linkType = 2
                //相机权限检测
                if (!activity.bluetoothHelper.checkCameraPermission()) {
                    activity.bluetoothHelper.requestCameraPermissions()
                } else {
                    //蓝牙检测
                    if (activity.bluetoothHelper.checkAllPermissions()) {
                        activity.checkBluetooth()
                    } else {
                        activity.bluetoothHelper.requestNecessaryPermissions()
                    }
                }
            }

            else -> {
                AppState.linkType = 3
                //蓝牙检测
                if (activity.bluetoothHelper.checkAllPermissions()) {
                    activity.checkBluetooth()
                } else {
                    activity.bluetoothHelper.requestNecessaryPermissions()
                }
            }
        }
    }
}
