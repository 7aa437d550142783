/*
 * Reacts to changes in MainActivity's LiveData, and the tag selects which value type is expected.
 * The branches show the privacy update dialog, close the screen on a false flag, reload user info,
 * copy glucose settings into AppState and load the bound device. Every branch ignores null values.
 * The privacy dialog shares one IntRef counter with its two button listeners so both know which
 * update is on screen.
 */
package app.viewmodel

import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.webkit.WebView
import android.widget.TextView

import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.cgm.MainActivity
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.PrivacyUpdate

import androidx.appcompat.app.AlertDialog
import app.model.ActionTypeInfo
import app.state.AppState
import app.model.UserInfo
import app.bean.DeviceEntity

import java.util.Date

import kotlin.jvm.internal.Ref

// 观察者回调，按tag处理MainActivity中ViewModel数据的变化
class MainActivityObserver(private val activity: MainActivity, private val tag: Int) : (Any?) -> Unit
{
    override fun invoke(value: Any?) {
        when (tag)
        {
            //隐私条款更新
            0 -> {
                val list = value as List<PrivacyUpdate>?
                if (list != null) {
                    // The counter starts at 0 and loads the first update, then is bumped to 1;
                    // listeners read element - 1 as the entry shown. An empty list makes list[0]
                    // throw.
                    val index = Ref.IntRef().apply { element = 0 }
                    val dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null)
                    val builder = AlertDialog.Builder(activity)
                    builder.setView(dialogLayout)
                    // The dialog is not cancelable, so it can only be left through its two
                    // buttons.
                    builder.setCancelable(false)
                    val dialog = builder.create()
                    val webView = dialogLayout.findViewById<WebView>(R.id.web_view)!!
                    webView.loadUrl(list[index.element].contentUrl)
                    index.element++
                    dialogLayout.findViewById<TextView>(R.id.btnCancel)!!.setOnClickListener(DialogClickListener(activity,list,index,dialog,0))
                    dialogLayout.findViewById<TextView>(R.id.btnConfirm)!!.setOnClickListener(PickerConfirmListener(activity,list,index,dialog,webView,dialogLayout))
                    dialog.show()
                    dialog.window?.apply {
                        setBackgroundDrawableResource(R.drawable.dialog_bg)
                        setGravity(Gravity.BOTTOM)
                        // The height is a fixed pixel value, not dp, so its on-screen size varies
                        // with screen density.
                        setLayout(WindowManager.LayoutParams.MATCH_PARENT, 1800) // 设置对话框的宽度和高度
                    }
                }
            }
            //为false时清空数据并关闭页面
            1 -> {
                val flag = value as Boolean?
                if (flag != null) {
                    // Only false acts, by clearing the pending updates and finishing; true is
                    // ignored.
                    if (!flag)
                    {
                        activity.viewModel.repository.privacyUpdates.value=null
                        activity.finish()
                    }
                }
            }
            //读取本地个人信息
            2 -> {
                val userInfo = value as UserInfo?
                if (AppState.isTopActivity(activity, MainActivity::class.java.name) && userInfo != null)
                {
                    TalrivanBleLog.e("=====viewModel.userInfo.observe======")
                    // This runs only while AppState reports MainActivity on top, and it reloads
                    // the user by id.
                    activity.viewModel.loadUserInfo(userInfo.userId)
                    var time=System.currentTimeMillis()
                    var dateTime= StringUtil.stringFromDate(Date(time),"yyyy-MM-dd HH:mm:ss")
                    // 以下计算结果未被使用，仅做非空检查
                    var key = activity.viewModel.userInfo.value?.userId + " 11:11:11:11:11:11"
                    // These !! lines throw if the LiveData's current user or its userId is null.
                    activity.viewModel.userInfo.value?.userId!!
                    dateTime!!
                }
            }
            //同步血糖设置
            3 -> {
                val actionTypeInfo = value as ActionTypeInfo?
                if (actionTypeInfo != null)
                {
                    // Settings are copied to AppState only once a user is loaded.
                    if (activity.viewModel.userInfo.value!=null)
                        AppState.setting=actionTypeInfo.setting
                }
            }
            //读取已绑定的设备
            4 -> {
                val device = value as DeviceEntity?
                if (device != null)
                {
                    // A device is loaded only when AppState is not already in its connected state,
                    // so an open connection is not restarted.
                    if (AppState.connectState!=AppState.connectedState)
                    {
                        TalrivanBleLog.e("=====viewModel.currentDevice.observe======")
                        activity.viewModel.startDeviceLoad(device.userId,device.address)
                    }
                }
            }
            //列表为空时读取打卡数据
            else -> {
                val list = value as List<*>?
                if(list != null && list.isEmpty())
                {
                    activity.viewModel.clockInLiveData.value
                }
            }
        }
    }

}
