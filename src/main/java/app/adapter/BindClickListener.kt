/*
 * Handles clicks on BindActivity: type 0 returns to MainActivity as a fresh task, and any other
 * type runs a chain of permission, Bluetooth, location and camera checks that ends in opening
 * ScanCodeActivity, then shows a toast when there is no Wi-Fi or cellular network.
 */
package app.adapter

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import utils.ToastUtil
import com.talrivan.cgm.MainActivity
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.BindActivity
import com.talrivan.cgm.ui.connect.ScanCodeActivity

/**
 * 绑定页点击事件
 */
class BindClickListener(
    private val activity: BindActivity,
    private val type: Int,
) : View.OnClickListener {

    /**
     * Each click handles at most one missing requirement. The first failing check makes its
     * request and the chain stops there, so ScanCodeActivity opens only when every check passes.
     */
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                //回到首页并清空任务栈
                val intent = Intent(activity, MainActivity::class.java)
                // FLAG_ACTIVITY_CLEAR_TASK works only together with FLAG_ACTIVITY_NEW_TASK. The
                // pair removes the activities already in the task, so Back from MainActivity does
                // not return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
            }
            else -> {
                //动态申请所有权限
                if (!activity.permissionUtil.checkAllPermissions()) {
                    activity.permissionUtil.requestNecessaryPermissions()
                }else {
                    //蓝牙检测
                    if (activity.permissionUtil.isBluetoothAvailable()) {
                        //定位服务检测
                        if (activity.permissionUtil.isLocationServiceEnabled()) {
                            //相机权限检测
                            if (!activity.permissionUtil.checkCameraPermission()) {
                                activity.permissionUtil.requestCameraPermissions()
                            } else {
                                //扫描界面
                                activity.startActivity(Intent(activity, ScanCodeActivity::class.java))
                            }
                        } else {
                            activity.permissionUtil.requestEnableLocationService()
                        }
                    } else {
                        activity.permissionUtil.requestEnableBluetooth()
                    }
                }
                //网络链接检测
                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // The network check runs after the permission chain whichever branch it took, even
                // when a request was just made. activeNetwork is null when there is no default
                // network, and the capabilities lookup then returns null, which counts as offline.
                val network = connectivityManager.activeNetwork
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                if (capabilities == null || (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                    ToastUtil.show(activity, activity.getString(R.string.internet_state))
                }

            }
        }
    }
}
