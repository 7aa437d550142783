/*
 * Drives BleHelper through a whole session with a simulated CgmSensor under Robolectric: it finds
 * the sensor by address, connects, exchanges the key, sets and reads the time, reads device info,
 * activates, collects live readings, reads the record count and a page of records, then
 * disconnects. Each LiveEventBus key is collected into a list before any helper call. After each
 * call the main looper is advanced so the posted events land before the assertions. A second test
 * feeds raw frames straight to CgmBleInterface to check how a checksum failure is reported and
 * resynchronised.
 */
package com.talrivan.blepro

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import ble.scan.CgmBleInterface
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.data.CgmData
import com.talrivan.blepro.data.DeviceInfo
import com.talrivan.blepro.data.RecordData
import com.talrivan.blepro.data.RecordList
import com.talrivan.blepro.data.TimeInfo
import com.talrivan.blepro.event.InterfaceEvent
import com.talrivan.blepro.response.ResponseError
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.sensor.CgmSensor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SensorLinkTest {
    /**
     * observeForever appends every value posted after registration, so each list must be created
     * before the helper call that causes its event, or that event is missed.
     */
    private fun <T> events(key: String): MutableList<T> =
        mutableListOf<T>().also { list -> LiveEventBus.get<T>(key).observeForever { list.add(it) } }

    /**
     * Thirty steps of 100 ms advance the main looper by 3 seconds in all, running queued callbacks
     * and delayed tasks.
     */
    private fun idle() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    @Test
    fun connectsExchangesKeyAndReadsInfoTimeAndRecords() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Grants the scan and connect permissions and enables the adapter, so the helper can scan
        // and connect.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        val sensor = CgmSensor("SN0000001234", "C4:7F:51:00:12:34").apply { powerOn() }
        val chosen = events<Bluetooth>("com.talrivan.ble.device.choosen")
        val state = events<Int>("com.talrivan.cgm.state")
        val encrypt = events<InterfaceEvent<Boolean>>("com.talrivan.cgm.encrypt")
        val time = events<InterfaceEvent<TimeInfo>>("com.talrivan.cgm.get.time")
        val info = events<InterfaceEvent<DeviceInfo>>("com.talrivan.cgm.get.device.info")
        val live = events<InterfaceEvent<CgmData>>("com.talrivan.cgm.rt.data")
        val record = events<InterfaceEvent<RecordData>>("com.talrivan.cgm.get.record")
        val page = events<InterfaceEvent<RecordList>>("com.talrivan.cgm.get.list")
        val disconnected = events<Int>("com.talrivan.ble.device.disconnect")
        val helper = BleHelper.bleHelper
        helper.initHelper(app)
        helper.reInitBle()

        helper.reconnectByAddress(sensor.address)
        idle()
        // single() also fails if the address matched more than one device.
        val bluetooth = chosen.single()
        // The expected name pairs CGM_ with the last two address bytes, 12:34.
        assertEquals("CGM_1234", bluetooth.name)
        helper.connect(bluetooth.device)
        idle()
        assertEquals(listOf(1), state)
        // The key exchange uses the random value carried by the chosen device's event.
        helper.encrypt(bluetooth.random)
        idle()
        assertTrue(encrypt.single().data)

        helper.setTime()
        idle()
        helper.getTime()
        idle()
        // The timestamp is in seconds. It must be within 10 s of now, which holds only because
        // setTime ran first.
        assertTrue(Math.abs(time.single().data.timestamp - System.currentTimeMillis() / 1000) < 10)
        helper.getDeviceInfo()
        idle()
        assertEquals("SN0000001234", info.single().data.snSensor)
        assertEquals(2.5f, info.single().data.sensitivity, 0.01f)

        helper.activate(1)
        idle()
        // The sensor takes its own readings, one per interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * sensor.intervalMs))
        assertEquals(listOf(1, 2, 3), live.map { it.data.seqNo })
        helper.getRecord()
        idle()
        assertEquals(3, record.single().data.count)
        helper.getRecordList(2, 1)
        idle()
        // This page holds one entry, the third reading. Its current must match the third live
        // reading.
        val entry = page.single().data.list.single()
        assertEquals(3, entry.seqNo)
        assertEquals(live[2].data.currentWe, entry.currentWe, 0.001f)

        helper.disconnectByAddress(sensor.address)
        idle()
        // The disconnect event carries the value 23.
        assertEquals(listOf(23), disconnected)
    }

    @Test
    fun frameWithBadChecksumIsReportedOnceAndNotDispatched() {
        val errors = events<ResponseError>("com.talrivan.cgm.response.error")
        val live = events<InterfaceEvent<CgmData>>("com.talrivan.cgm.rt.data")
        // RT_DATA, type 1, seqNo 7: A5 cmd ~cmd type index len(2) payload(8) sum
        val good = byteArrayOf(0xA5.toByte(), 1, 0xFE.toByte(), 1, 0, 8, 0, 7, 0, 0x10, 0x04, 0x42, 0x0E, 0xB8.toByte(), 0x0B)
        // The checksum byte is the low 8 bits of the sum of all preceding bytes, each read as
        // unsigned.
        val frame = good + good.sumOf { it.toInt() and 0xff }.toByte()
        // Only the last byte differs; adding one wraps 0xFF to 0x00.
        val bad = frame.copyOf().also { it[it.size - 1] = (it.last() + 1).toByte() }
        val parser = CgmBleInterface()

        val rest = parser.onResponseReceived(bad)
        // A rejected frame leaves no remainder to carry into the next call.
        assertNull(rest)
        // With a null remainder, add yields just the good frame, which parses completely and also
        // returns null.
        assertNull(parser.onResponseReceived(com.talrivan.blepro.utils.add(rest, frame)))
        // Exactly one error is posted for the bad frame, with cmd 1 and type 254.
        assertEquals(listOf(1 to 254), errors.map { it.cmd to it.type })
        // Only the good frame is dispatched as a live reading.
        assertEquals(listOf(7), live.map { it.data.seqNo })
    }
}
