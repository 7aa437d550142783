/*
 * Checks the Room database through CacheRepository: a row for each table is saved and read back
 * equal, and the bound-device lookup is tried against several devices. The repository and db both
 * come from the Robolectric application. db is closed after every test and AppDatabase.instance is
 * cleared, so the next test's getDatabase does not find the closed database. Tables the repository
 * has no save for are written with insert. The share_people row, which has no read, is checked
 * with raw SQL.
 */
package com.talrivan.cgm.room

import android.app.Application
import androidx.room.util.performSuspending
import app.bean.DeviceEntity
import app.binding.CacheRepository
import app.binding.EntityInsertLambda
import app.db.AppStateEntity
import app.device.data.DeviceDataEntity
import app.event.data.EventEntity
import app.model.ActionTypeInfo
import app.model.UserInfo
import ble.state.BleStateEntity
import clock.entity.ClockCustomEntity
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
    private val repository = CacheRepository(RuntimeEnvironment.getApplication())
    private val db = AppDatabase.typeConverter.getDatabase(RuntimeEnvironment.getApplication())

    @After
    fun close() {
        db.close()
        AppDatabase.instance = null
    }

    // Inserts that CacheRepository has no method for yet, run the way its saves run.
    private fun insert(dao: Any, row: Any, case: Int) =
        runBlocking { performSuspending(db, false, true, EntityInsertLambda(dao, row, case)) }

    /**
     * Only key, userId and bonded vary, so equal arguments give equal rows for the equality
     * checks.
     */
    private fun device(key: String, userId: String, bonded: Boolean) = DeviceEntity(
        key, "AA:BB", "CGM_1234", "dev1", userId, "SN0000001234", "1.0", "CG01", "2.0", 2.5f, 3.5f,
        bonded, 2, 1000L, "t1", 2000L, "t2", 3000L, "t3", 7
    )

    @Test
    fun eachTableRoundTripsThroughItsDao() = runBlocking {
        val appState = AppStateEntity(1L, "t", "AA:BB", null, 2)
        repository.saveItem(appState)
        assertEquals(listOf(appState), repository.queryByName("AA:BB"))

        val bleState = BleStateEntity(2L, "t", "AA:BB", "CGM_1234", 1)
        repository.saveItem(bleState)
        assertEquals(listOf(bleState), repository.queryByTitle("AA:BB"))

        val clock = ClockCustomEntity("u1 1 rice", "u1", "rice", 1, 3L, "t")
        repository.saveItem(clock)
        assertEquals(listOf(clock), repository.queryByNameAndStatus("u1", 1))

        val device = device("u1 AA:BB", "u1", true)
        repository.saveItem(device)
        assertEquals(listOf(device), repository.queryAll("u1"))

        val reading = DeviceDataEntity("k1", "u1", 1, 4L, "t", 5L, "t", "AA:BB", null, 1.5f, 36.5f, 6.2f, true, 0f, 1, 0, 0)
        // insert runs EntityInsertLambda inside performSuspending as a write (read-only false)
        // within a transaction (true). The last argument selects the insert: 9 here with a list of
        // readings, 12 and 13 below with single rows.
        insert(db.deviceDataDao(), listOf(reading), 9)
        assertEquals(listOf(reading), repository.queryByPair("u1", "AA:BB"))

        val event = EventEntity("e1", "u1", 1, 6L, "t", 7L, "t", "AA:BB", null, 2, 3.1f, 3.9f, "dev1", false)
        insert(db.eventHistoryDao(), event, 12)
        assertEquals(listOf(event), repository.queryByIdAndType("u1", "AA:BB"))
        // The filtered query must return the same event when given 2, a value the event carries.
        assertEquals(listOf(event), repository.queryByFilter("u1", "AA:BB", 2))

        val user = UserInfo("u1", "13800000000", 8L, "t", "a.png", "nick", "real", 1, "1990-01-01", 170f, null, "id", 2, "1y", "none", "diet")
        repository.saveItem(user)
        // The user is read back by phone number, not by the "u1" id.
        assertEquals(user, repository.getUserInfo("13800000000"))

        val setting = ActionTypeInfo(
            "u1", 9L, "t", 1, true, 3.9f, 4.4f, 2, "buzzer_alarm", 15, true, 10f, 9f, 3, "buzzer_alarm", 30,
            false, 3.0f, 1, "buzzer_alarm", 5, true, 2, 1, "buzzer_alarm", 60
        )
        repository.saveItem(setting)
        assertEquals(setting, repository.getUserSetting("u1"))

        // share_people has no read in the app; the row must hold the entity's own values.
        val share = ActionResult("s1", 10L, "13900000000", "t", userId = "u1", name = "Mum", days = 30, enable = true)
        insert(db.sharePeopleDao(), share, 13)
        // Read-only and outside a transaction; bindText counts parameters from 1, while the
        // getters count columns from 0.
        val stored = performSuspending(db, true, false) { connection ->
            connection.prepare("SELECT userId, name, days, enable FROM share_people WHERE keys = ?").use {
                it.bindText(1, "s1")
                it.step()
                listOf(it.getText(0), it.getText(1), it.getLong(2), it.getLong(3))
            }
        }
        // SQLite keeps enable as an integer, so true comes back as 1.
        assertEquals(listOf("u1", "Mum", 30L, 1L), stored)
    }

    @Test
    fun boundDeviceIsTheUsersBondedOne() = runBlocking {
        val bonded = device("u1 AA:BB", "u1", true)
        // u1 has an unbonded and a bonded device and u2 a bonded one. Only u1's bonded device
        // counts, and u3, with none, gets null.
        repository.saveItem(listOf(device("u1 CC:DD", "u1", false), bonded, device("u2 EE:FF", "u2", true)))
        assertEquals(bonded, repository.getBoundDevice("u1"))
        assertEquals(null, repository.getBoundDevice("u3"))
    }
}
