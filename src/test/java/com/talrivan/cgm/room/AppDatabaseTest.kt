package com.talrivan.cgm.room

import android.app.Application
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import app.bean.DatabaseQuery
import app.bean.DeviceEntity
import app.db.AppStateEntity
import app.db.EntityInsertBinder
import app.db.UserDataQuery
import app.device.data.DeviceDataEntity
import app.event.data.EventEntity
import app.event.data.EventQuery
import app.model.ActionTypeInfo
import app.model.UserInfo
import ble.state.BleStateEntity
import clock.entity.ClockCustomEntity
import clock.entity.ClockQuery
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import share.ActionResult

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {
    private val db = AppDatabase.typeConverter.getDatabase(RuntimeEnvironment.getApplication())

    @After
    fun close() {
        db.close()
        AppDatabase.instance = null
    }

    // As the view model does: the DAO's binder inside a write transaction on the DAO's __db.
    private fun insert(dao: RoomDatabase, binder: EntityInsertBinder, row: Any) =
        runBlocking { performSuspending(dao, false, true) { binder.insertAndReturnId(it, row) } }

    private fun query(block: (SQLiteConnection) -> Any?) =
        runBlocking { performSuspending(db, true, false, block) }

    private fun device(key: String, userId: String, bonded: Boolean) = DeviceEntity(
        key, "AA:BB", "CGM_1234", "dev1", userId, "SN0000001234", "1.0", "CG01", "2.0", 2.5f, 3.5f,
        bonded, 2, 1000L, "t1", 2000L, "t2", 3000L, "t3", 7
    )

    @Test
    fun eachTableRoundTripsThroughItsDao() {
        val appState = AppStateEntity(1L, "t", "AA:BB", null, 2)
        insert(db.appStateHistoryDao().__db, db.appStateHistoryDao().binder, appState)
        assertEquals(listOf(appState), query(UserDataQuery("AA:BB", 0)))

        val bleState = BleStateEntity(2L, "t", "AA:BB", "CGM_1234", 1)
        insert(db.bleStateHistoryDao().__db, db.bleStateHistoryDao().binder, bleState)
        assertEquals(listOf(bleState), query(UserDataQuery("AA:BB", 1)))

        val clock = ClockCustomEntity("u1 1 rice", "u1", "rice", 1, 3L, "t")
        insert(db.clockCustomDao().__db, db.clockCustomDao().binder, clock)
        assertEquals(listOf(clock), query(ClockQuery("u1", 1, 0)))
        assertEquals(1, query(UserDataQuery("u1 1 rice", 2)))

        val device = device("u1 AA:BB", "u1", true)
        insert(db.deviceHistoryDao().__db, db.deviceHistoryDao().binder, device)
        assertEquals(device, query(DatabaseQuery("AA:BB", "u1", 0)))

        val reading = DeviceDataEntity("k1", "u1", 1, 4L, "t", 5L, "t", "AA:BB", null, 1.5f, 36.5f, 6.2f, true, 0f, 1, 0, 0)
        runBlocking {
            performSuspending(db.deviceDataDao().__db, false, true) { db.deviceDataDao().binder.insertAndReturnIdsArray(it, listOf(reading)) }
        }
        assertEquals(listOf(reading), query(DatabaseQuery("AA:BB", "u1", 2)))

        val event = EventEntity("e1", "u1", 1, 6L, "t", 7L, "t", "AA:BB", null, 2, 3.1f, 3.9f, "dev1", false)
        insert(db.eventHistoryDao().__db, db.eventHistoryDao().binder, event)
        assertEquals(listOf(event), query(DatabaseQuery("AA:BB", "u1", 3)))
        assertEquals(listOf(event), query(EventQuery(2, 0, "AA:BB", "u1")))

        val user = UserInfo("u1", "13800000000", 8L, "t", "a.png", "nick", "real", 1, "1990-01-01", 170f, null, "id", 2, "1y", "none", "diet")
        insert(db.userInfoDao().__db, db.userInfoDao().binder, user)
        assertEquals(user, query(UserDataQuery("13800000000", 9)))

        val setting = ActionTypeInfo(
            "u1", 9L, "t", 1, true, 3.9f, 4.4f, 2, "buzzer_alarm", 15, true, 10f, 9f, 3, "buzzer_alarm", 30,
            false, 3.0f, 1, "buzzer_alarm", 5, true, 2, 1, "buzzer_alarm", 60
        )
        insert(db.userSettingDao().__db, db.userSettingDao().binder, setting)
        assertEquals(setting, query(UserDataQuery("u1", 11)))

        // share_people has no read in the app; the row must hold the entity's own values.
        val share = ActionResult("s1", 10L, "13900000000", "t", userId = "u1", name = "Mum", days = 30, enable = true)
        insert(db.sharePeopleDao().__db, db.sharePeopleDao().binder, share)
        val stored = query { connection ->
            connection.prepare("SELECT userId, name, days, enable FROM share_people WHERE keys = ?").use {
                it.bindText(1, "s1")
                it.step()
                listOf(it.getText(0), it.getText(1), it.getLong(2), it.getLong(3))
            }
        }
        assertEquals(listOf("u1", "Mum", 30L, 1L), stored)
    }

    @Test
    fun bondedDeviceIsTheUsersBondedOne() {
        val bonded = device("u1 AA:BB", "u1", true)
        for (row in listOf(device("u1 CC:DD", "u1", false), bonded, device("u2 EE:FF", "u2", true))) {
            insert(db.deviceHistoryDao().__db, db.deviceHistoryDao().binder, row)
        }
        assertEquals(bonded, query(UserDataQuery("u1", 3)))
        assertEquals(null, query(UserDataQuery("u3", 3)))
    }
}
