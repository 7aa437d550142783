// Stand-in for the CGM sensor (hardware, a BLE peripheral): it plays the sensor under Robolectric's
// Bluetooth shadows. It advertises as "CGM_" + the last four SN characters, serves the fff0 GATT
// service, answers every request frame of CgmBleInterface from its own state (clock, info,
// activation, stored readings), does the key exchange with the key the app uses and encrypts its
// payloads with the exchanged AES key from then on. Once activated it takes a reading every
// intervalMs of looper time from its own current model, stores it and notifies it.
package stubs.sensor

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import ble.scan.CgmBleInterface.Companion.tryToByteArray
import com.talrivan.blepro.CgmBleManager
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothLeScanner

class CgmSensor(val sn: String, val address: String) {
    val name = "CGM_" + sn.takeLast(4)
    var transmitterSn = "TX" + sn.takeLast(10)
    var version = byteArrayOf(1, 0, 2, 0)
    var deviceType = 1
    var sensitivity = 2.5f
    var intercept = 1.0f
    var timezone = 80
    var intervalMs = 60_000L

    /** Sensor clock minus this machine's clock, in seconds. */
    private var clockOffset = 0L
    /** Sensor clock (s) at activation, 0 while not activated. */
    private var activatedAt = 0L
    private var batteryMv = 3000
    /** Stored readings, 8 bytes each: seqNo, current x100, temperature x100, battery mV. */
    private val readings = mutableListOf<ByteArray>()

    private val random = SecureRandom()
    private val advertisedToken = ByteArray(4).also { random.nextBytes(it) }
    private val secretKey = "YOUR_SECRET_KEY".tryToByteArray()
    private var aesKey: ByteArray? = null
    private val main = Handler(Looper.getMainLooper())
    private var inbox = byteArrayOf()
    private var notifyIndex = 0
    private var mtu = 23
    private var link: Link? = null
    lateinit var device: BluetoothDevice
        private set

    private fun clock() = System.currentTimeMillis() / 1000 + clockOffset

    /** Appears on the default adapter: answers connections and advertises. */
    fun powerOn() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        device = adapter.getRemoteDevice(address)
        val shadowDevice = Shadow.extract<ShadowBluetoothDevice>(device)
        shadowDevice.setName(name)
        shadowDevice.setGattConnectionInterceptor { gatt -> accept(gatt) }
        advertise()
    }

    /** Flags, manufacturer data whose bytes 7..10 are the sensor's token, and the local name. */
    fun advertise() {
        val nameBytes = name.toByteArray()
        val bytes = byteArrayOf(2, 1, 6, 7, 0xFF.toByte(), 0x59, 0) + advertisedToken +
            byteArrayOf((nameBytes.size + 1).toByte(), 9) + nameBytes
        val record = ScanRecord.parseFromBytes(bytes)
        @Suppress("DEPRECATION")
        val result = ScanResult(device, record, -60, System.nanoTime())
        val scanner = Shadow.extract<ShadowBluetoothLeScanner>(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        scanner.addScanResult(result)
        scanner.scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    }

    /** Goes out of the app's range: the link drops as the peer's loss; it keeps taking readings, which the app downloads once it reconnects. */
    fun goAway() {
        link?.let { Shadow.extract<ShadowBluetoothGatt>(it.gatt).notifyDisconnection(address) }
    }

    /** Takes one reading; once activated it is stored and, with notifications on, sent at once. */
    private fun measure(current: Float, temperature: Float): Boolean {
        if (activatedAt == 0L) return false
        val entry = le(8).putShort((readings.size + 1).toShort()).putShort(Math.round(current * 100).toShort())
            .putShort(Math.round(temperature * 100).toShort()).putShort(batteryMv.toShort()).array()
        readings.add(entry)
        link?.takeIf { it.notifying }?.notify(frame(1, notifyIndex++, 1, entry))
        return true
    }

    /** The sensor's own reading: a current that swings over a day of readings, body temperature. */
    private val tick: Runnable = object : Runnable {
        override fun run() {
            val seq = readings.size + 1
            if (measure(10f + 3f * Math.sin(seq * Math.PI / 720).toFloat(), 36.5f)) main.postDelayed(this, intervalMs)
        }
    }

    private fun accept(gatt: BluetoothGatt) {
        val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
        val notifyCharacteristic = BluetoothGattCharacteristic(
            CgmBleManager.NOTIFY_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0
        )
        notifyCharacteristic.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
        val service = BluetoothGattService(CgmBleManager.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(notifyCharacteristic)
        service.addCharacteristic(
            BluetoothGattCharacteristic(
                CgmBleManager.WRITE_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE
            )
        )
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(notifyCharacteristic)
        val newLink = Link(gatt, shadow.gattCallback, notifyCharacteristic)
        shadow.gattCallback = newLink
        link = newLink
        main.post { shadow.notifyConnection(address) }
    }

    /** Request frames from the app, reassembled across writes. */
    private fun receive(bytes: ByteArray) {
        inbox += bytes
        while (inbox.size >= 8) {
            if (inbox[0] != 0xA5.toByte()) { inbox = inbox.copyOfRange(1, inbox.size); continue }
            val end = 8 + u16(inbox, 5)
            if (inbox.size < end) return
            val request = inbox.copyOfRange(0, end)
            inbox = inbox.copyOfRange(end, inbox.size)
            val sum = request.copyOfRange(0, end - 1).sumOf { it.toInt() and 0xff } and 0xff
            val cmd = request[1].toInt() and 0xff
            if (sum != (request[end - 1].toInt() and 0xff) || request[2] != request[1].toInt().inv().toByte()) continue
            answer(cmd, request[4].toInt(), request.copyOfRange(7, end - 1))
        }
    }

    private fun answer(cmd: Int, index: Int, payload: ByteArray) {
        val key = aesKey
        val data = if (key != null && cmd != 0xFF) aes(Cipher.DECRYPT_MODE, key, payload) else payload
        val reply: ByteArray = when (cmd) {
            0xFF -> {
                val session = ByteArray(28).also { random.nextBytes(it) }
                aesKey = null
                link?.notify(frame(cmd, index, 1, ByteArray(28) { (session[it].toInt() xor secretKey[it % 16].toInt()).toByte() }))
                aesKey = session.copyOfRange(12, 28)
                return
            }
            0xE1 -> le(44).put(ascii(sn)).put(version).put(ascii(transmitterSn)).put(version).putInt(0)
                .put(deviceType.toByte()).put(Math.round(sensitivity * 10).toByte()).put(Math.round(intercept * 10).toByte()).array()
            0xE2 -> {
                val time = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
                clockOffset = (time.int.toLong() and 0xffffffffL) - System.currentTimeMillis() / 1000
                timezone = time.get().toInt() and 0xff
                byteArrayOf()
            }
            0xE3 -> le(8).putInt(clock().toInt()).put(timezone.toByte()).array()
            0xE4 -> { activatedAt = 0; readings.clear(); main.removeCallbacks(tick); byteArrayOf() }
            5 -> {
                if (activatedAt == 0L) {
                    activatedAt = clock()
                    main.postDelayed(tick, intervalMs)
                }
                byteArrayOf()
            }
            4 -> byteArrayOf(if (activatedAt == 0L) 0 else 1)
            2 -> le(6).putInt(activatedAt.toInt()).putShort(readings.size.toShort()).array()
            3 -> {
                val size = u16(data, 0)
                val page = readings.drop(u16(data, 2) * size).take(size)
                page.fold(le(2).putShort(page.size.toShort()).array()) { all, entry -> all + entry }
            }
            else -> { link?.notify(frame(cmd, index, 0, byteArrayOf())); return }
        }
        link?.notify(frame(cmd, index, 1, reply))
    }

    /** A5, cmd, ~cmd, type, index, length (u16), payload (AES once keyed), sum. */
    private fun frame(cmd: Int, index: Int, type: Int, plain: ByteArray): ByteArray {
        val key = aesKey
        val payload = if (key != null) aes(Cipher.ENCRYPT_MODE, key, plain) else plain
        val head = byteArrayOf(0xA5.toByte(), cmd.toByte(), cmd.inv().toByte(), type.toByte(), index.toByte(),
            payload.size.toByte(), (payload.size shr 8).toByte()) + payload
        return head + head.sumOf { it.toInt() and 0xff }.toByte()
    }

    private fun aes(mode: Int, key: ByteArray, bytes: ByteArray): ByteArray =
        Cipher.getInstance("AES/CBC/PKCS7Padding").run {
            init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(ByteArray(16)))
            doFinal(bytes)
        }

    private fun le(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)
    private fun ascii(text: String) = text.toByteArray().copyOf(12)
    private fun u16(bytes: ByteArray, at: Int) = (bytes[at].toInt() and 0xff) or ((bytes[at + 1].toInt() and 0xff) shl 8)

    /** The radio link of one connection: GATT callbacks reach the app later, as from a real stack. */
    private inner class Link(
        val gatt: BluetoothGatt, val app: BluetoothGattCallback, val notifyCharacteristic: BluetoothGattCharacteristic
    ) : BluetoothGattCallback() {
        var notifying = false

        fun notify(frame: ByteArray) {
            for (start in frame.indices step mtu - 3) {
                val chunk = frame.copyOfRange(start, minOf(frame.size, start + mtu - 3))
                // A link the app has closed carries nothing more, as the radio drops it with its last client.
                main.post { if (link === this && !Shadow.extract<ShadowBluetoothGatt>(gatt).isClosed) app.onCharacteristicChanged(gatt, notifyCharacteristic, chunk) }
            }
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                link = null
                aesKey = null
                inbox = byteArrayOf()
            }
            main.post { app.onConnectionStateChange(gatt, status, newState) }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            main.post { app.onServicesDiscovered(gatt, status) }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            this@CgmSensor.mtu = mtu
            main.post { app.onMtuChanged(gatt, mtu, status) }
        }

        override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
            main.post { app.onPhyUpdate(gatt, txPhy, rxPhy, status) }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            @Suppress("DEPRECATION")
            notifying = descriptor.value?.firstOrNull() == 1.toByte()
            main.post { app.onDescriptorWrite(gatt, descriptor, status) }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            @Suppress("DEPRECATION")
            val written = characteristic.value.copyOf()
            main.post {
                app.onCharacteristicWrite(gatt, characteristic, status)
                receive(written)
            }
        }
    }

    companion object {
        private val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
