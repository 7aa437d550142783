/*
 * Wraps the Room DAOs of AppDatabase behind suspend read and write methods that take user ids,
 * phones, sensor addresses and similar strings. Each method casts one of the Any-typed fields back
 * to its DAO implementation and passes that DAO's __db, with a query or insert block, to Room's
 * performSuspending. Every read runs read-only outside a transaction; every write runs writable
 * inside one. The fields are set once by whichever constructor runs, and only the Context
 * constructor stores DAOs, so the data methods need an instance built from a Context.
 */
package app.binding

import android.content.Context
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.room.util.performSuspending
import app.bean.DatabaseQuery
import app.bean.DeviceDataDao_Impl
import app.db.DeviceHistoryDao_Impl
import app.db.UserDataQuery
import app.event.data.EventHistoryDao_Impl
import app.event.data.EventQuery
import app.model.SharePeopleDao_Impl
import app.bean.DeviceEntity
import app.device.data.DeviceDataEntity
import app.event.data.EventEntity
import app.db.AppStateEntity
import app.model.ActionTypeInfo
import app.model.UserInfo
import app.model.UserInfoDao_Impl
import app.setting.UserSettingDao_Impl
import app.state.AppStateHistoryDao_Impl
import ble.state.BleStateEntity
import clock.entity.BleStateHistoryDao_Impl
import clock.entity.ClockCustomDao_Impl
import clock.entity.ClockCustomEntity
import clock.entity.ClockQuery
import com.talrivan.cgm.room.AppDatabase
import java.lang.reflect.InvocationTargetException

class CacheRepository {
        
        /**
         * Device-data DAO from the Context constructor, or a RelativeLayout or CheckBox from the
         * view constructors; deleteAll, queryAll and saveReadings cast it to DeviceDataDao_Impl.
         */
        @JvmField
        val elementList: Any
        
        /**
         * Device-history DAO, or a RelativeLayout or EditText; queryByName, getBoundDevice,
         * hasDevice and both DeviceEntity saveItem overloads use it.
         */
        @JvmField
        val elementName: Any
        
        /**
         * App-state-history DAO, or a RelativeLayout or CheckBox; used by queryByTitle,
         * getAppStates and the AppStateEntity saveItem.
         */
        @JvmField
        val listAll: Any
        
        /**
         * User-info DAO, or a RelativeLayout or CheckBox; used only by getUserInfo and the
         * UserInfo saveItem.
         */
        @JvmField
        val listCount: Any
        
        /**
         * Event-history DAO, or a LinearLayout; the most used field, read and written by
         * deleteAll, replaceEntries, queryByIdAndType, queryByFilter, getEvents and both event
         * saves.
         */
        @JvmField
        val listSize: Any
        
        /**
         * Share-people DAO, or a TextView; only deleteAll touches it.
         */
        @JvmField
        val listStart: Any
        
        /**
         * Clock-custom DAO, or a TextView or Switch; only the ClockCustomEntity saveItem uses it.
         */
        @JvmField
        val listType: Any
        
        /**
         * BLE-state-history DAO, or a TextView; used by queryByNameAndStatus, getBleStates and the
         * BleStateEntity saveItem.
         */
        @JvmField
        val listValue: Any
        
        /**
         * User-setting DAO, or a RelativeLayout or CheckBox; used by deleteAll, replaceEntries,
         * queryByPair, getUserSetting and the ActionTypeInfo saveItem.
         */
        @JvmField
        val contentValue: Any
    
        /**
         * Every field gets its DAO from AppDatabase.typeConverter.getDatabase, so all the queries below go
         * through that one database.
         */
        @Throws(NoSuchMethodException::class, InvocationTargetException::class)
        constructor(context: Context) {
            AppDatabase.typeConverter.getDatabase(context)
            // Only the DAOs are kept, not the database; each method reaches the database again
            // through the DAO's __db.
            elementList = AppDatabase.typeConverter.getDatabase(context).deviceDataDao()
            elementName = AppDatabase.typeConverter.getDatabase(context).deviceHistoryDao()
            listAll = AppDatabase.typeConverter.getDatabase(context).appStateHistoryDao()
            contentValue = AppDatabase.typeConverter.getDatabase(context).userSettingDao()
            listCount = AppDatabase.typeConverter.getDatabase(context).userInfoDao()
            listSize = AppDatabase.typeConverter.getDatabase(context).eventHistoryDao()
            listStart = AppDatabase.typeConverter.getDatabase(context).sharePeopleDao()
            listValue = AppDatabase.typeConverter.getDatabase(context).bleStateHistoryDao()
            listType = AppDatabase.typeConverter.getDatabase(context).clockCustomDao()
        }

    /**
     * Stores views in the DAO fields; on an instance built this way, every data method throws
     * ClassCastException at its cast.
     */
    constructor(
        linearFloatLevel: LinearLayout,
        clockListView: RelativeLayout,
        userObserve: LinearLayout,
        textHandRight: TextView,
        hrv_holder: RelativeLayout,
        temperatureView: TextView,
        tsLayoutView: RelativeLayout,
        tvTimeView: RelativeLayout,
        inputTimeCar: TextView,
        motion_idel: RelativeLayout
    ) {
        elementList = clockListView
        listSize = userObserve
        listStart = textHandRight
        elementName = hrv_holder
        listValue = temperatureView
        listAll = tsLayoutView
        contentValue = tvTimeView
        listType = inputTimeCar
        listCount = motion_idel
    }

    /**
     * Same as the constructor above but with other views; the data methods cannot be used on such
     * an instance either.
     */
    constructor(
        clockDelay: LinearLayout,
        floatingView: LinearLayout,
        tvModeTime: CheckBox,
        etSitHour: EditText,
        textHandRight: TextView,
        cbSaveLocal: CheckBox,
        tvTitle: CheckBox,
        tvNumberView: CheckBox,
        tv_set_content: Switch,
        tv_old_unit: TextView
    ) {
        listSize = floatingView
        elementList = tvModeTime
        elementName = etSitHour
        listStart = textHandRight
        listAll = cbSaveLocal
        contentValue = tvTitle
        listCount = tvNumberView
        listType = tv_set_content
        listValue = tv_old_unit
    }

    /**
     * Clears the rows for stringOne in four tables, in this order: device data, user settings,
     * events, share people.
     */
    suspend fun deleteAll(stringOne: String) {
        // Each of the four calls is its own transaction, so if a later one throws, the earlier
        // deletes stay committed.
        performSuspending(
            (elementList as DeviceDataDao_Impl).__db,
            false,
            true,
            UserDataQuery(stringOne, 5)
        )
        performSuspending(
            (contentValue as UserSettingDao_Impl).__db,
            false,
            true,
            UserDataQuery(stringOne, 6)
        )
        performSuspending(
            (listSize as EventHistoryDao_Impl).__db,
            false,
            true,
            UserDataQuery(stringOne, 7)
        )
        performSuspending(
            (listStart as SharePeopleDao_Impl).__db,
            false,
            true,
            UserDataQuery(stringOne, 10)
        )
    }

    /**
     * Both blocks get stringTwo before stringOne, the same argument order as queryByPair.
     */
    suspend fun replaceEntries(stringOne: String, stringTwo: String) {
        // The settings change commits before the event change starts; a failure in the second
        // leaves the first in place.
        performSuspending(
            (contentValue as UserSettingDao_Impl).__db,
            false,
            true,
            DatabaseQuery(stringTwo, stringOne, 1)
        )
        performSuspending(
            (listSize as EventHistoryDao_Impl).__db,
            false,
            true,
            DatabaseQuery(stringTwo, stringOne, 4)
        )
    }

    /**
     * Unlike the other single-row saves, this one returns performSuspending's result without
     * casting it.
     */
    suspend fun saveItem(userInfo: UserInfo): Any? {
        val userInfoDao = listCount as UserInfoDao_Impl
        return performSuspending(
            userInfoDao.__db,
            false,
            true,
            EntityInsertLambda(userInfoDao, userInfo, 14)
        )
    }

    /**
     * A null result from the block becomes an empty list, so callers of the query methods never
     * receive null.
     */
    suspend fun queryByName(content: String): List<*> {
        return performSuspending(
            (elementName as DeviceHistoryDao_Impl).__db,
            true,
            false,
            UserDataQuery(content, 0)
        ) as List<*>? ?: emptyList<Any>()
    }

    /**
     * Reads the app-state DAO with the same UserDataQuery class as queryByName, but with code 1
     * instead of 0.
     */
    suspend fun queryByTitle(namaTxt: String): List<*> {
        return performSuspending(
            (listAll as AppStateHistoryDao_Impl).__db,
            true,
            false,
            UserDataQuery(namaTxt, 1)
        ) as List<*>? ?: emptyList<Any>()
    }

    /**
     * The integer status goes into ClockQuery as its second argument.
     */
    suspend fun queryByNameAndStatus(id: String, status: Int): List<*> {
        return performSuspending(
            (listValue as BleStateHistoryDao_Impl).__db,
            true,
            false,
            ClockQuery(id, status, 0)
        ) as List<*>? ?: emptyList<Any>()
    }

    /**
     * Builds the same block as getEvents, DatabaseQuery with code 3, with type in the place
     * getEvents passes address.
     */
    suspend fun queryByIdAndType(id: String, type: String): List<*> {
        return performSuspending(
            (listSize as EventHistoryDao_Impl).__db,
            true,
            false,
            DatabaseQuery(type, id, 3)
        ) as List<*>? ?: emptyList<Any>()
    }

    /**
     * Reads device data with code 4, the same class that deleteAll uses with code 5 on this DAO.
     */
    suspend fun queryAll(stringOne: String): List<*> {
        return performSuspending(
            (elementList as DeviceDataDao_Impl).__db,
            true,
            false,
            UserDataQuery(stringOne, 4)
        ) as List<*>? ?: emptyList<Any>()
    }

    /**
     * stringTwo is passed first, so the pair reaches the block in reverse order.
     */
    suspend fun queryByPair(stringOne: String, stringTwo: String): List<*> {
        return performSuspending(
            (contentValue as UserSettingDao_Impl).__db,
            true,
            false,
            DatabaseQuery(stringTwo, stringOne, 2)
        ) as List<*>? ?: emptyList<Any>()
    }

    /**
     * EventQuery takes intValue first, then a fixed 0, then stringTwo and stringOne in swapped
     * order.
     */
    suspend fun queryByFilter(stringOne: String, stringTwo: String, intValue: Int): List<*> {
        return performSuspending(
            (listSize as EventHistoryDao_Impl).__db,
            true,
            false,
            EventQuery(intValue, 0, stringTwo, stringOne)
        ) as List<*>? ?: emptyList<Any>()
    }

    // The rows the view model's repository reads and writes, by the queries and binders above.
    suspend fun getUserInfo(phone: String): UserInfo? =
        performSuspending((listCount as UserInfoDao_Impl).__db, true, false, UserDataQuery(phone, 9)) as UserInfo?

    suspend fun getUserSetting(userId: String): ActionTypeInfo? =
        performSuspending((contentValue as UserSettingDao_Impl).__db, true, false, UserDataQuery(userId, 11)) as ActionTypeInfo?

    suspend fun getBoundDevice(userId: String): DeviceEntity? =
        performSuspending((elementName as DeviceHistoryDao_Impl).__db, true, false, UserDataQuery(userId, 3)) as DeviceEntity?

    suspend fun saveItem(setting: ActionTypeInfo): Long =
        performSuspending((contentValue as UserSettingDao_Impl).__db, false, true, EntityInsertLambda(contentValue, setting, 15)) as Long

    /**
     * Writes one device in a transaction and returns the block's result as Long.
     */
    suspend fun saveItem(device: DeviceEntity): Long =
        performSuspending((elementName as DeviceHistoryDao_Impl).__db, false, true, EntityInsertLambda(elementName, device, 7)) as Long

    suspend fun saveItem(devices: List<DeviceEntity>): Any? =
        performSuspending((elementName as DeviceHistoryDao_Impl).__db, false, true, EntityInsertLambda(elementName, devices, 8))

    /**
     * Passes the uncast field to EntityInsertLambda; the cast in the first argument only reaches
     * __db.
     */
    suspend fun saveItem(action: ClockCustomEntity): Long =
        performSuspending((listType as ClockCustomDao_Impl).__db, false, true, EntityInsertLambda(listType, action, 6)) as Long

    /**
     * Same write path as the other single-entity saves, with block code 4.
     */
    suspend fun saveItem(record: AppStateEntity): Long =
        performSuspending((listAll as AppStateHistoryDao_Impl).__db, false, true, EntityInsertLambda(listAll, record, 4)) as Long

    /**
     * Writes to the BLE-state table through listValue with block code 5.
     */
    suspend fun saveItem(record: BleStateEntity): Long =
        performSuspending((listValue as BleStateHistoryDao_Impl).__db, false, true, EntityInsertLambda(listValue, record, 5)) as Long

    /** Stores sensor readings (device_data). */
    @JvmName("saveReadings")
    suspend fun saveItem(readings: List<DeviceDataEntity>): Any? =
        performSuspending((elementList as DeviceDataDao_Impl).__db, false, true, EntityInsertLambda(elementList, readings, 9))

    /**
     * Single-event write; the list form below uses code 11 instead of 12.
     */
    suspend fun saveItem(event: EventEntity): Long =
        performSuspending((listSize as EventHistoryDao_Impl).__db, false, true, EntityInsertLambda(listSize, event, 12)) as Long

    /**
     * Renamed on the JVM so it does not clash with the DeviceEntity and DeviceDataEntity list
     * overloads.
     */
    @JvmName("saveEvents")
    suspend fun saveItem(events: List<EventEntity>): Any? =
        performSuspending((listSize as EventHistoryDao_Impl).__db, false, true, EntityInsertLambda(listSize, events, 11))

    /** The sensor at [address] as stored for [userId], or null when it was never bound. */
    suspend fun hasDevice(userId: String, address: String): DeviceEntity? =
        performSuspending((elementName as DeviceHistoryDao_Impl).__db, true, false, DatabaseQuery(address, userId, 0)) as DeviceEntity?

    /** The app-state log (app_state_history) of the sensor at [address]. */
    suspend fun getAppStates(address: String): List<*> =
        performSuspending((listAll as AppStateHistoryDao_Impl).__db, true, false, UserDataQuery(address, 0)) as List<*>

    /** The Bluetooth connection log (ble_state_history) of the sensor at [address]. */
    suspend fun getBleStates(address: String): List<*> =
        performSuspending((listValue as BleStateHistoryDao_Impl).__db, true, false, UserDataQuery(address, 1)) as List<*>

    /** The events (event_history) of the sensor at [address] stored for [userId], newest first. */
    suspend fun getEvents(address: String, userId: String): List<*> =
        performSuspending((listSize as EventHistoryDao_Impl).__db, true, false, DatabaseQuery(address, userId, 3)) as List<*>
}
