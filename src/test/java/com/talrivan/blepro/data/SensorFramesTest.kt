/*
 * Decodes and encodes the fixed binary layouts of sensor payloads: a reading, the time block and
 * the device info block. Each test builds raw bytes by hand and checks the parsed fields.
 */
package com.talrivan.blepro.data

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class SensorFramesTest {
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun recordEntryIsReadLittleEndianAndScaled() {
        // seqNo 0x0102, current 1234 (12.34), temperature 3650 (36.5), battery 3000 (3.0)
        val data = CgmData(bytes(0x02, 0x01, 0xD2, 0x04, 0x42, 0x0E, 0xB8, 0x0B))
        // Scaling follows from the asserted values: current and temperature are stored in
        // hundredths, battery voltage in thousandths.
        assertEquals(258, data.seqNo)
        assertEquals(12.34f, data.currentWe, 0.001f)
        assertEquals(36.5f, data.temp, 0.001f)
        assertEquals(3.0f, data.bat, 0.001f)
    }

    @Test
    fun timeInfoBytesRoundTrip() {
        val time = TimeInfo().apply { timestamp = 1_700_000_000L; timezone = 80 }
        val bytes = time.getDataBytes()
        // The time block is always 8 bytes. Re-encoding the parsed result must give back the same
        // bytes.
        assertEquals(8, bytes.size)
        val read = TimeInfo(bytes)
        assertEquals(1_700_000_000L, read.timestamp)
        assertEquals(80, read.timezone)
        assertArrayEquals(bytes, read.getDataBytes())
    }

    @Test
    fun deviceInfoReadsSerialsVersionsAndCalibration() {
        // Layout as written: sensor serial at 0–11, sensor version at 12–15, device serial at
        // 16–27 with trailing NULs trimmed, device version at 28–31, type at 36, then one byte
        // each for sensitivity and intercept, in tenths (25 → 2.5, 37 → 3.7).
        val raw = ByteArray(39)
        "SN0000001234".toByteArray().copyInto(raw, 0)
        bytes(1, 2, 3, 4).copyInto(raw, 12)
        "CG00000056\u0000\u0000".toByteArray().copyInto(raw, 16)
        bytes(5, 6, 7, 8, 0, 0, 0, 0, 9, 25, 37).copyInto(raw, 28)
        val info = DeviceInfo(raw)
        assertEquals("SN0000001234", info.snSensor)
        assertEquals("1.2.3.4", info.verSensor)
        assertEquals("CG00000056", info.snCgm)
        assertEquals("5.6.7.8", info.verCgm)
        assertEquals(9, info.deviceType)
        assertEquals(2.5f, info.sensitivity, 0.001f)
        assertEquals(3.7f, info.intercept, 0.001f)
    }
}
