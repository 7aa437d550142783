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

/**
 * One Function1 whose behaviour is chosen by caseIndex. target, argument and p1 are cast per case,
 * so a wrong combination throws ClassCastException only when invoked.
 */
class SwitchLambda(val target: Any, val argument: Any, val caseIndex: Int) :
    Function1<Any?, Any?> {

    /**
     * Builds case 3. The callback is stored as target and the key as argument, the reverse of
     * their parameter order.
     */
    constructor(key: String, callback: Function1<*, *>) : this(callback, key, 3)

    /**
     * Any caseIndex other than 0 to 16 falls to the TextView branch.
     */
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> {
            val response = p1 as BaseResponse<*>
            val method = argument as String
            val viewModel = target as MainViewModel
            // All five result states are cleared first, so no state keeps a result from an earlier
            // request while the new one is set.
            viewModel.loginResult.value = null
            viewModel.registerResult.value = null
            viewModel.resetResult.value = null
            viewModel.sendCodeResult.value = null
            viewModel.verifyCodeState.value = null
            // Only code 200 counts as success. A 200 with null data still succeeds, with an empty
            // code.
            val result = if (response.code == 200) {
                if (response.data == null) {
                    Result.success("")
                } else {
                    Result.success((response.data as VerifyCode).code)
                }
            } else {
                // The failure carries response.message, which may be null.
                Result.failure(Exception(response.message))
            }
            // "login" requests report to the login state, every other type to the verify code state
            if (method == "login") {
                viewModel.sendCodeResult.value = result
            } else {
                viewModel.verifyCodeState.value = result
            }
            Unit
        }

        1 -> {
            // The Boolean is only cast, never read. Any other type throws.
            p1 as Boolean
            val addData = argument as AddDatabase
            val repository = target as AppRepository
            // The fetched database is handed to ResponseHandler2 with selector 3 on the same
            // repository.
            RemoteDataSource.getBaseDatabase(addData.type, ResponseHandler2(repository, 3))
            Unit
        }

        2 -> {
            val addDevice = p1 as AddDevice
            val deviceEntity = target as DeviceEntity
            val repositoryInstance = argument as AppRepository
            // State 5 is posted before the server values are copied into the entity.
            LiveEventBus.get<Any>("com.talrivan.cgm.state").post(5)
            TalrivanBleLog.e(
                "RemoteDataSource addDevice : ${addDevice.id}, ${addDevice.sensitivity}, ${addDevice.intercept}, $deviceEntity"
            )
            // The server's id, sensitivity and intercept overwrite the local entity in place.
            deviceEntity.id = addDevice.id
            deviceEntity.sensitivity = addDevice.sensitivity
            deviceEntity.intercept = addDevice.intercept
            // Assigning only when different avoids a second emission to observers of
            // currentDevice.
            if (repositoryInstance.currentDevice.value != deviceEntity) {
                repositoryInstance.currentDevice.value = deviceEntity
            }
            // This scope is not bound to any lifecycle, so the work continues after the caller is
            // gone.
            CoroutineScope(Dispatchers.IO).launch(block = ProcessDeviceCoroutine(repositoryInstance, deviceEntity))
            Unit
        }

        3 -> {
            // Unchecked cast: the generic type is not verified at runtime.
            val successHandler = target as (BaseResponse<List<DeviceEntity>>) -> Unit
            val response = p1 as BaseResponse<*>
            RemoteDataSource.getDeviceListResponse(
                argument as String,
                successHandler,
                response
            )
        }

        // Cases 4 to 15 insert through the holder's binder and return the new row id, or an ids
        // array for lists.
        4 -> {
            val stateDatabase = p1 as SQLiteConnection
            val appStateEntity = argument as AppStateEntity
            (target as AppStateHistoryDao_Impl).binder.insertAndReturnId(stateDatabase, appStateEntity)
        }

        5 -> {
            val bleStateDatabase = p1 as SQLiteConnection
            val bleStateEntity = argument as BleStateEntity
            (target as BleStateHistoryDao_Impl).binder.insertAndReturnId(bleStateDatabase, bleStateEntity)
        }

        6 -> {
            val database = p1 as SQLiteConnection
            val customDbEntity = argument as ClockCustomEntity
            (target as ClockCustomDao_Impl).binder.insertAndReturnId(database, customDbEntity)
        }

        7 -> {
            val database = p1 as SQLiteConnection
            val entity = argument as DeviceEntity
            (target as DeviceHistoryDao_Impl).binder.insertAndReturnId(database, entity)
        }

        8 -> {
            val database = p1 as SQLiteConnection
            val entities = argument as List<DeviceEntity>
            (target as DeviceHistoryDao_Impl).binder.insertAndReturnIdsArray(database, entities)
        }

        9 -> {
            val database = p1 as SQLiteConnection
            val deviceDataList = argument as List<DeviceDataEntity>
            (target as DeviceDataDao_Impl).binder.insertAndReturnIdsArray(database, deviceDataList)
        }

        10 -> {
            val database = p1 as SQLiteConnection
            val deviceDataBleEntity = argument as DeviceDataEntity
            (target as DeviceDataDao_Impl).binder.insertAndReturnId(
                database,
                deviceDataBleEntity
            )
        }

        11 -> {
            val database = p1 as SQLiteConnection
            val eventEntities = argument as List<EventEntity>
            (target as EventHistoryDao_Impl).binder.insertAndReturnIdsArray(database, eventEntities)
        }

        12 -> {
            val eventDatabase = p1 as SQLiteConnection
            val eventEntity = argument as EventEntity
            (target as EventHistoryDao_Impl).binder.insertAndReturnId(eventDatabase, eventEntity)
        }

        13 -> {
            val database = p1 as SQLiteConnection
            val actionResult = argument as ActionResult
            (target as SharePeopleDao_Impl).binder.insertAndReturnId(database, actionResult)
        }

        14 -> {
            val database = p1 as SQLiteConnection
            val userInfoDao = target as UserInfoDao_Impl
            val info = argument as UserInfo
            userInfoDao.binder.insertAndReturnId(database, info)
        }

        15 -> {
            val userSettingStorage = p1 as SQLiteConnection
            (target as UserSettingDao_Impl).binder.insertAndReturnId(
                userSettingStorage, argument as ActionTypeInfo
            )
        }

        16 -> {
            // The device is stored before the permission branch, so it is set whether reconnect
            // runs now or after permissions are requested.
            val reconnectDevice = p1 as DeviceEntity
            val deviceFragment = target as DeviceFragment
            deviceFragment.reconnectDevice = reconnectDevice
            (argument as PopupWindow).dismiss()
            if (deviceFragment.bluetoothHelper.checkAllPermissions()) {
                deviceFragment.reconnect()
            } else {
                deviceFragment.bluetoothHelper.requestNecessaryPermissions()
            }
            Unit
        }

        else -> {
            // selectedIndex must lie within options, otherwise IndexOutOfBoundsException.
            val selectedIndex = p1 as Int
            val options = argument as List<CharSequence>
            (target as TextView).text = options[selectedIndex]
            Unit
        }
    }
}
