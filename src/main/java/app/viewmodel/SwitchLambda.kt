/*
 * One Function1 class whose behaviour is chosen by caseIndex, with target and argument cast to the
 * types that case expects. Case 1 fetches the base database, case 3 forwards a device-list
 * response, case 16 handles a reconnect choice in DeviceFragment, and any other index fills a
 * TextView from a list. Passing the wrong type for a case fails with ClassCastException.
 */
package app.viewmodel

import android.widget.PopupWindow
import android.widget.TextView
import app.bean.DeviceEntity
import app.bean.DeviceDataDao_Impl
import app.db.AppStateEntity
import app.db.DeviceHistoryDao_Impl
import app.device.data.DeviceDataEntity
import app.event.data.EventHistoryDao_Impl
import app.event.data.EventEntity
import app.model.UserInfo
import app.model.SharePeopleDao_Impl
import app.model.UserInfoDao_Impl
import app.setting.UserSettingDao_Impl
import app.state.AppStateHistoryDao_Impl
import androidx.sqlite.SQLiteConnection
import ble.state.BleStateEntity
import clock.entity.BleStateHistoryDao_Impl
import clock.entity.ClockCustomDao_Impl
import clock.entity.ClockCustomEntity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.cgm.retrofit.AddDatabase
import com.talrivan.cgm.retrofit.AddDevice
import com.talrivan.cgm.retrofit.RemoteDataSource
import com.talrivan.cgm.retrofit.VerifyCode
import com.talrivan.cgm.retrofit.response.BaseResponse
import com.talrivan.cgm.ui.device.DeviceFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.model.ActionTypeInfo
import share.ActionResult

class SwitchLambda(val target: Any, val argument: Any, val caseIndex: Int) :
    Function1<Any?, Any?> {

    /**
     * Shortcut for case 3: the callback becomes target and the key becomes argument.
     */
    constructor(key: String, callback: Function1<*, *>) : this(callback, key, 3)

    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        1 -> {
            // p1 only has to be a Boolean; its value does not change what is fetched.
            p1 as Boolean
            val addData = argument as AddDatabase
            val repository = target as AppRepository
            RemoteDataSource.getBaseDatabase(addData.type, ResponseHandler2(repository, 3))
            Unit
        }

        3 -> {
            val successHandler = target as (BaseResponse<List<DeviceEntity>>) -> Unit
            val response = p1 as BaseResponse<*>
            // This case returns whatever the call returns, while every other case returns Unit.
            RemoteDataSource.getDeviceListResponse(
                argument as String,
                successHandler,
                response
            )
        }

        16 -> {
            val reconnectDevice = p1 as DeviceEntity
            val deviceFragment = target as DeviceFragment
            deviceFragment.reconnectDevice = reconnectDevice
            (argument as PopupWindow).dismiss()
            // Reconnection goes ahead only when all permissions are granted; otherwise it asks for
            // them, and reconnectDevice stays set either way.
            if (deviceFragment.bluetoothHelper.checkAllPermissions()) {
                deviceFragment.ensureBluetoothAndReconnect()
            } else {
                deviceFragment.bluetoothHelper.requestNecessaryPermissions()
            }
            Unit
        }

        else -> {
            // p1 is an index into options, so 2 with three options selects the third one; an index
            // outside the list throws.
            val selectedIndex = p1 as Int
            val options = argument as List<CharSequence>
            (target as TextView).text = options[selectedIndex]
            Unit
        }
    }
}
