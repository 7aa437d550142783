/*
 * Runs one of twelve single-row or batch inserts against a database connection, chosen by an
 * integer code fixed at construction. A caller builds the object with a DAO implementation and the
 * entity or list to store, then hands it to code that passes the connection as the only argument
 * of invoke. invoke casts the connection, the DAO and the argument to the types the chosen case
 * expects and forwards them to the DAO's binder. The binder's result becomes the function's
 * result, and any code outside 4 to 15 throws IllegalArgumentException.
 */
package app.binding

import androidx.sqlite.SQLiteConnection
import app.bean.DeviceDataDao_Impl
import app.bean.DeviceEntity
import app.db.AppStateEntity
import app.db.DeviceHistoryDao_Impl
import app.device.data.DeviceDataEntity
import app.event.data.EventEntity
import app.event.data.EventHistoryDao_Impl
import app.model.ActionTypeInfo
import app.model.SharePeopleDao_Impl
import app.model.UserInfo
import app.model.UserInfoDao_Impl
import app.setting.UserSettingDao_Impl
import app.state.AppStateHistoryDao_Impl
import ble.state.BleStateEntity
import clock.entity.BleStateHistoryDao_Impl
import clock.entity.ClockCustomDao_Impl
import clock.entity.ClockCustomEntity
import share.ActionResult

/**
 * The insert bodies CacheRepository runs in DBUtil.performSuspending: caseIndex picks the DAO
 * (target) and the entity or list (argument); p1 is the connection.
 */
class EntityInsertLambda(val target: Any, val argument: Any, val caseIndex: Int) : Function1<Any?, Any?> {

    /**
     * Every case casts before it calls the binder, so a null connection or a target or argument of
     * the wrong class throws from the cast and nothing is written. The result is typed Any?, so
     * callers must cast it back to the id or ids array themselves.
     */
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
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

        // Cases 7 and 8 share DeviceHistoryDao_Impl, one entity against a list, as do 9 and 10 and
        // 11 and 12; for example, three DeviceEntity under case 8 yield an ids array with three
        // entries, one per row.
        8 -> {
            val database = p1 as SQLiteConnection
            // The cast checks only that argument is a List, because its element type is erased, so
            // a list of other entities passes here and fails only inside the binder.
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

        else -> throw IllegalArgumentException("insert case $caseIndex")
    }
}
