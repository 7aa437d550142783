/*
 * Talks to a glucose sensor over BLE through a CgmBleManager. The public request methods build
 * frames with frame() and write them through sendCmd. Notified bytes come back through
 * onResponseReceived, which cuts them into checksummed frames, decrypts payloads once a session
 * key is held, and posts parsed results or errors to LiveEventBus keys. The required order is
 * connect, then the key exchange through encrypt; its reply sets aesKey and turns on encrypted,
 * after which both frame() and the reply parser use AES/CBC with that key. The flags connected,
 * ready and encrypted are shared state, set by the connection observer and the parser and cleared
 * by connect and onDeviceDisconnected.
 */
package ble.scan

import android.bluetooth.BluetoothDevice
import android.content.Context
import callback.CgmBleResponse
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.CgmBleManager
import com.talrivan.blepro.data.CgmData
import com.talrivan.blepro.data.DeviceInfo
import com.talrivan.blepro.data.EncryptData
import com.talrivan.blepro.data.RecordData
import com.talrivan.blepro.data.RecordList
import com.talrivan.blepro.data.TimeInfo
import com.talrivan.blepro.event.InterfaceEvent
import com.talrivan.blepro.response.ResponseError
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.byte2UInt
import com.talrivan.blepro.utils.intToByteArray
import com.talrivan.blepro.utils.longToByteArray
import com.talrivan.blepro.utils.bytesToHex
import com.talrivan.blepro.utils.toUInt
import ecn.EcnRtData
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.experimental.inv
import kotlin.experimental.xor
import kotlin.math.min
import no.nordicsemi.android.ble.observer.ConnectionObserver

/**
 * One instance lives across reconnects: connect replaces only the manager and resets the flags,
 * and it registers this object as the manager's buffer so that notified bytes reach
 * onResponseReceived.
 */
class CgmBleInterface : CgmBleResponse {
    /**
     * Only connect sets this, and every request passes through sendCmd to it, so calling a request
     * method before the first connect throws UninitializedPropertyAccessException.
     */
    lateinit var manager: CgmBleManager
    private var pending: ByteArray? = null
    /**
     * Becomes true only after a successful ENCRYPT reply. It decides whether frame() encrypts
     * outgoing payloads and whether replies are AES-decrypted before parsing, so it has to match
     * the device's view of the session.
     */
    var encrypted = false
    /**
     * The observer's onDeviceConnected sets this, and connect and onDeviceDisconnected clear it;
     * address reads it to decide whether to return the device address.
     */
    var connected = false
    /**
     * Set when the observer reports the device ready and cleared with the other flags; nothing in
     * this class reads it.
     */
    var ready = false

    /**
     * Writes a finished frame unchanged. Framing, the sequence index and encryption all happen in
     * frame(), so raw bytes passed here go out exactly as given.
     */
    override fun sendCmd(bytes: ByteArray) {
        TalrivanBleLog.w(TAG, "==sendCmd==${bytes.bytesToHex()}")
        manager.sendBytes(bytes)
    }


    /**
     * Session key taken from EncryptData.key in the ENCRYPT reply. It stays empty until that reply
     * and is only used while encrypted is true.
     */
    private var aesKey = byteArrayOf()
    /**
     * A 16-byte MD5 digest of a fixed passphrase, built once per instance by tryToByteArray. The
     * ENCRYPT reply is XOR-ed with it byte by byte, cycling every 16 bytes.
     */
    private val secretKey: ByteArray = "YOUR_SECRET_KEY".tryToByteArray()
    /** Notified bytes not parsed yet; CgmGattCallback appends to it and keeps what onResponseReceived returns. */
    @JvmField var receiveBuffer: ByteArray? = null
    /**
     * Sequence number written as byte 4 of each request frame. It increments on every frame() call
     * and only its low 8 bits are sent, so 256 goes out as 0.
     */
    private var index = 0

    /**
     * Finds the first offset that starts a complete frame with a valid checksum, handles that
     * frame, then recurses on the bytes after it and returns what is left for the caller to keep.
     * Bytes before a handled frame are dropped. If no complete frame exists, the input is returned
     * unchanged so later notifications can complete it. The result is null when a frame ends
     * exactly at the end of the input.
     */
    override fun onResponseReceived(array: ByteArray?): ByteArray? {
        // Eight bytes is the smallest possible frame: seven header bytes plus the checksum, with
        // an empty payload.
        if (array == null || array.size < 8) {
            return array
        }
        // The loop stops at i = size - 8, so array[i + 7] always exists. A header found at one
        // offset whose frame is still incomplete does not stop the scan; it continues at i + 1.
        for (i in 0 until array.size - 7) {
            // Frame header: 0xA5, then cmd followed by its bitwise complement
            if (array[i] == 0xA5.toByte() && array[i + 1] == (array[i + 2]).inv()) {
                // A frame ends after 7 header bytes, the payload length (bytes 5 and 6, read by
                // toUInt) and 1 checksum byte. For example, a length of 6 at i = 0 gives end = 14.
                val end = i + 8 + toUInt(array.copyOfRange(i + 5, i + 7))
                // A frame that runs past the buffer has not been fully received yet, so none of
                // its bytes are consumed.
                if (end <= array.size) {
                    val packet = array.copyOfRange(i, end)
                    if (packet.size >= 8) {
                        // The checksum is the low 8 bits of the sum of every byte before the last.
                        // For A5 01 FE 01 00 00 00 the sum is 421, and 421 and 0xff = 165 = 0xA5,
                        // which must equal the final byte.
                        val sum = byte2UInt(packet.last())
                        var cacl = 0
                        for (j in 0 until packet.size - 1) {
                            cacl += packet[j].toInt() and 0xff
                        }
                        cacl = cacl and 0xff
                        if (sum == cacl) {
                            val cmd = packet[1].toInt() and 0xff
                            // type 1 means the device reported success
                            val type = packet[3].toInt() and 0xff
                            val k1 = packet[4]
                            val len = toUInt(packet.copyOfRange(5, 7))
                            // The payload excludes the seven header bytes and the trailing
                            // checksum; in an encrypted session it is AES ciphertext.
                            val data = packet.copyOfRange(7, len + 7)
                            TalrivanBleLog.w(TAG, "==onResponseReceived== size : ${packet.size}, bytes: ${packet.bytesToHex()}")
                            // The labelled run lets a too-short payload leave the when with
                            // return@dispatch while still reaching the recursive call after it, so
                            // later frames in the same buffer are still handled.
                            run<Unit> dispatch@{
                                when (cmd) {
                                    1 -> { // RT_DATA
                                        if (type == 1) {
                                            val cgmData: CgmData
                                            // Decrypts with the session key and a zero IV. doFinal
                                            // throws on ciphertext that is not whole blocks or has
                                            // bad padding; nothing here catches that, so the
                                            // exception leaves onResponseReceived before the
                                            // recursive call.
                                            if (encrypted) {
                                                val iv = ByteArray(16)
                                                val keySpec = SecretKeySpec(aesKey, "AES")
                                                val ivSpec = IvParameterSpec(iv)
                                                val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                                                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
                                                val decrypt = cipher.doFinal(data)
                                                // Length checks apply to the plaintext after padding
                                                // is removed: RT_DATA needs 6 bytes, GET_INFO 44,
                                                // GET_TIME 5, GET_RECORD 6 and GET_RECORD_LIST 2. A
                                                // shorter payload is only logged, and no event is
                                                // posted.
                                                if (decrypt.size < 6) {
                                                    TalrivanBleLog.d(TAG, "RT_DATA => failed, decrypt.size < 6, decrypt: ${decrypt.bytesToHex()}")
                                                    return@dispatch
                                                }
                                                TalrivanBleLog.d(TAG, "RT_DATA => success, decrypt: ${decrypt.bytesToHex()}")
                                                cgmData = CgmData(decrypt)
                                            } else {
                                                if (data.size < 6) {
                                                    TalrivanBleLog.d(TAG, "RT_DATA => failed, response.content.size < 6")
                                                    return@dispatch
                                                }
                                                cgmData = CgmData(data)
                                            }
                                            TalrivanBleLog.d(TAG, "RT_DATA => success, data : $cgmData")
                                            // Each successful parse is posted, wrapped in
                                            // InterfaceEvent, on its own key. A reply whose type
                                            // is not 1 posts a ResponseError carrying cmd and the
                                            // device's type on the shared error key instead.
                                            LiveEventBus.get<InterfaceEvent<CgmData>>("com.talrivan.cgm.rt.data").post(InterfaceEvent(cgmData))
                                        } else {
                                            TalrivanBleLog.d(TAG, "RT_DATA => failed, response.type: $type")
                                            val error = ResponseError()
                                            error.cmd = cmd
                                            error.type = type
                                            LiveEventBus.get<ResponseError>("com.talrivan.cgm.response.error").post(error)
                                        }
                                    }

                                    225 -> { // GET_INFO
                                        if (type == 1) {
                                            val deviceInfo: DeviceInfo
                                            if (encrypted) {
                                                val iv = ByteArray(16)
                                                val keySpec = SecretKeySpec(aesKey, "AES")
                                                val ivSpec = IvParameterSpec(iv)
                                                val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                                                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
                                                val decrypt = cipher.doFinal(data)
                                                if (decrypt.size < 44) {
                                                    TalrivanBleLog.d(TAG, "GET_INFO => failed, decrypt.size < 44, decrypt: ${decrypt.size}, ${decrypt.bytesToHex()}")
                                                    return@dispatch
                                                }
                                                TalrivanBleLog.d(TAG, "GET_INFO => success, decrypt: ${decrypt.bytesToHex()}")
                                                deviceInfo = DeviceInfo(decrypt)
                                            } else {
                                                if (data.size < 44) {
                                                    TalrivanBleLog.d(TAG, "GET_INFO => failed, response.content.size < 44, response.content.size: ${data.size}")
                                                    return@dispatch
                                                }
                                                deviceInfo = DeviceInfo(data)
                                            }
                                            TalrivanBleLog.d(TAG, "GET_INFO => success, data : $deviceInfo")
                                            LiveEventBus.get<InterfaceEvent<DeviceInfo>>("com.talrivan.cgm.get.device.info").post(InterfaceEvent(deviceInfo))
                                        } else {
                                            TalrivanBleLog.d(TAG, "GET_INFO => failed, response.type: $type")
                                            val error = ResponseError()
                                            error.cmd = cmd
                                            error.type = type
                                            LiveEventBus.get<ResponseError>("com.talrivan.cgm.response.error").post(error)
                                        }
                                    }

                                    226 -> { // SET_TIME
                                        // For SET_TIME, as for ACTIVATE and RESET, the decrypted
                                        // payload is only logged. The posted Boolean depends only
                                        // on type, and a type other than 1 posts false rather than
                                        // a ResponseError.
                                        if (encrypted) {
                                            val iv = ByteArray(16)
                                            val keySpec = SecretKeySpec(aesKey, "AES")
                                            val ivSpec = IvParameterSpec(iv)
                                            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                                            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
                                            val decrypt = cipher.doFinal(data)
                                            TalrivanBleLog.d(TAG, "SET_TIME => data : ${decrypt.bytesToHex()}")
                                        }
                                        if (type == 1) {
                                            TalrivanBleLog.d(TAG, "SET_TIME => success")
                                            LiveEventBus.get<InterfaceEvent<Boolean>>("com.talrivan.cgm.set.time").post(InterfaceEvent(true))
                                        } else {
                                            TalrivanBleLog.d(TAG, "SET_TIME => failed")
                                            LiveEventBus.get<InterfaceEvent<Boolean>>("com.talrivan.cgm.set.time").post(InterfaceEvent(false))
                                        }
                                    }

                                    227 -> { // GET_TIME
                                        if (type == 1) {
                                            val timeInfo: TimeInfo
                                            if (encrypted) {
                                                val iv = ByteArray(16)
                                                val keySpec = SecretKeySpec(aesKey, "AES")
                                                val ivSpec = IvParameterSpec(iv)
                                                val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                                                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
                                                val decrypt = cipher.doFinal(data)
                                                if (decrypt.size < 5) {
                                                    TalrivanBleLog.d(TAG, "GET_TIME => failed, decrypt.size < 5, decrypt: ${decrypt.bytesToHex()}")
                                                    return@dispatch
                                                }
                                                TalrivanBleLog.d(TAG, "GET_TIME => success, decrypt: ${decrypt.bytesToHex()}")
                                                timeInfo = TimeInfo(decrypt)
                                            } else {
                                                if (data.size < 5) {
                                                    TalrivanBleLog.d(TAG, "GET_TIME => failed, response.content.size < 5")
                                                    return@dispatch
                                                }
                                                timeInfo = TimeInfo(data)
                                            }
                                            TalrivanBleLog.d(TAG, "GET_TIME => success, data : $timeInfo")
                                            LiveEventBus.get<InterfaceEvent<TimeInfo>>("com.talrivan.cgm.get.time").post(InterfaceEvent(timeInfo))
                                        } else {
                                            TalrivanBleLog.d(TAG, "GET_TIME => failed, response.type: $type")
                                            val error = ResponseError()
                                            error.cmd = cmd
                                            error.type = type
                                            LiveEventBus.get<ResponseError>("com.talrivan.cgm.response.error").post(error)
                                        }

                                    }

                                    2 -> { // GET_RECORD
                                        if (type == 1) {
                                            val record: RecordData
                                            if (encrypted) {
                                                val iv = ByteArray(16)
                                                val keySpec = SecretKeySpec(aesKey, "AES")
                                                val ivSpec = IvParameterSpec(iv)
                                                val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                                                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
                                                val decrypt = cipher.doFinal(data)
                                                if (decrypt.size < 6) {
                                                    TalrivanBleLog.d(TAG, "GET_RECORD => failed, decrypt.size < 6, decrypt: ${decrypt.bytesToHex()}")
                                                    return@dispatch
                                                }
                                                TalrivanBleLog.d(TAG, "GET_RECORD => success, decrypt: ${decrypt.bytesToHex()}")
                                                record = RecordData(decrypt)
                                            } else {
                                                if (data.size < 6) {
                                                    TalrivanBleLog.d(TAG, "GET_RECORD => failed, response.content.size < 6")
                                                    return@dispatch
                                                }
                                                record = RecordData(data)
                                            }
                                            record.count
                                            TalrivanBleLog.d(TAG, "GET_RECORD => success, data : $record")
                                            LiveEventBus.get<InterfaceEvent<RecordData>>("com.talrivan.cgm.get.record").post(InterfaceEvent(record))
                                        } else {
                                            TalrivanBleLog.d(TAG, "GET_RECORD => failed, response.type: $type")
                                            val error = ResponseError()
                                            error.cmd = cmd
                                            error.type = type
                                            LiveEventBus.get<ResponseError>("com.talrivan.cgm.response.error").post(error)
                                        }
                                    }

                                    3 -> { // GET_RECORD_LIST
                                        if (type == 1) {
                                            val record: RecordList
                                            if (encrypted) {
                                                val iv = ByteArray(16)
                                                val keySpec = SecretKeySpec(aesKey, "AES")
                                                val ivSpec = IvParameterSpec(iv)
                                                val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                                                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
                                                val decrypt = cipher.doFinal(data)
                                                if (decrypt.size < 2) {
                                                    TalrivanBleLog.d(TAG, "GET_RECORD_LIST => failed, decrypt.size < 2, decrypt: ${decrypt.bytesToHex()}")
                                                    return@dispatch
                                                }
                                                TalrivanBleLog.d(TAG, "GET_RECORD_LIST => success, decrypt.size: ${decrypt.size}, ${decrypt.bytesToHex()}")
                                                record = RecordList(decrypt)
                                            } else {
                                                if (data.size < 2) {
                                                    TalrivanBleLog.d(TAG, "GET_RECORD_LIST => failed, response.content.size < 2")
                                                    return@dispatch
                                                }
                                                record = RecordList(data)
                                            }
                                            TalrivanBleLog.d(TAG, "GET_RECORD_LIST => success, data.size : ${record.size}")
                                            LiveEventBus.get<InterfaceEvent<RecordList>>("com.talrivan.cgm.get.list").post(InterfaceEvent(record))
                                        } else {
                                            TalrivanBleLog.d(TAG, "GET_RECORD_LIST => failed, response.type: $type")
                                            val error = ResponseError()
                                            error.cmd = cmd
                                            error.type = type
                                            LiveEventBus.get<ResponseError>("com.talrivan.cgm.response.error").post(error)
                                        }


                                    }

                                    255 -> { // ENCRYPT
                                        if (type == 1) {
                                            // Reply to encrypt(): payload byte j is XOR-ed with
                                            // secretKey[j % 16]. AES is never applied here, even
                                            // when a session is already encrypted.
                                            val decrypt = data.mapIndexed { index, byte ->
                                                (byte xor secretKey[index % secretKey.size]) // 解密时做相同的异或操作
                                            }.toByteArray()

                                            // At least 28 plaintext bytes are needed before
                                            // EncryptData is built. A shorter reply, or a type
                                            // other than 1, posts false and leaves encrypted and
                                            // aesKey unchanged.
                                            if (decrypt.size < 28) {
                                                TalrivanBleLog.d(TAG, "ENCRYPT => decrypt.size < 28, decrypt: ${decrypt.bytesToHex()}")
                                                LiveEventBus.get<InterfaceEvent<Boolean>>("com.talrivan.cgm.encrypt").post(InterfaceEvent(false))
                                            } else {
                                                TalrivanBleLog.d(TAG, "ENCRYPT => success, decrypt.size: ${decrypt.size}")
                                                val encryptData = EncryptData(decrypt)
                                                // From here on, every reply is AES-decrypted with
                                                // this key and every frame() payload is
                                                // AES-encrypted, until connect or
                                                // onDeviceDisconnected clears encrypted.
                                                aesKey = encryptData.key
                                                TalrivanBleLog.d(TAG, "ENCRYPT => success, aesKey.size: ${aesKey.size}")
                                                TalrivanBleLog.d(TAG, "ENCRYPT => success, data: $encryptData")
                                                encrypted = true
                                                LiveEventBus.get<InterfaceEvent<Boolean>>("com.talrivan.cgm.encrypt").post(InterfaceEvent(true))
                                            }

                                        } else {
                                            TalrivanBleLog.d(TAG, "ENCRYPT => failed, response.type: $type")
                                            LiveEventBus.get<InterfaceEvent<Boolean>>("com.talrivan.cgm.encrypt").post(InterfaceEvent(false))
                                        }
                                    }

                                    5 -> { // ACTIVATE
                                        if (encrypted) {
                                            val iv = ByteArray(16)
                                            val keySpec = SecretKeySpec(aesKey, "AES")
                                            val ivSpec = IvParameterSpec(iv)
                                            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                                            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
                                            val decrypt = cipher.doFinal(data)
                                            TalrivanBleLog.d(TAG, "ACTIVATE => data : ${decrypt.bytesToHex()}")
                                        }
                                        if (type == 1) {
                                            TalrivanBleLog.d(TAG, "ACTIVATE => success")
                                            LiveEventBus.get<InterfaceEvent<Boolean>>("com.talrivan.cgm.activate").post(InterfaceEvent(true))

                                        } else {
                                            TalrivanBleLog.d(TAG, "ACTIVATE => failed")
                                            LiveEventBus.get<InterfaceEvent<Boolean>>("com.talrivan.cgm.activate").post(InterfaceEvent(false))
                                        }
                                    }

                                    // Case 6 checks only the header length field, not type, and
                                    // never decrypts. EcnRtData therefore receives the raw payload
                                    // even in an encrypted session, and its events go to a key of
                                    // their own.
                                    6 -> { // ECN real-time data
                                        if (len < 10) {
                                            TalrivanBleLog.d(TAG, "RT_DATA => error, response.len < 10")
                                        } else {
                                            val rtData = EcnRtData(data)
                                            TalrivanBleLog.d(TAG, "RT_DATA => success data: $rtData")
                                            LiveEventBus.get<InterfaceEvent<EcnRtData>>("com.lepu.ble.ecn.rt.data").post(InterfaceEvent(rtData))
                                        }
                                    }

                                    228 -> { // RESET
                                        if (encrypted) {
                                            val iv = ByteArray(16)
                                            val keySpec = SecretKeySpec(aesKey, "AES")
                                            val ivSpec = IvParameterSpec(iv)

                                            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                                            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
                                            val decrypt = cipher.doFinal(data)

                                            TalrivanBleLog.d(TAG, "RESET => data : ${decrypt.bytesToHex()}")
                                        }
                                        if (type == 1) {
                                            TalrivanBleLog.d(TAG, "RESET => success")
                                            LiveEventBus.get<InterfaceEvent<Boolean>>("com.talrivan.cgm.reset").post(InterfaceEvent(true))
                                        } else {
                                            TalrivanBleLog.d(TAG, "RESET => failed")
                                            LiveEventBus.get<InterfaceEvent<Boolean>>("com.talrivan.cgm.reset").post(InterfaceEvent(false))
                                        }
                                    }

                                    else -> {}
                                }
                            }
                            // Continue with whatever follows this frame
                            return onResponseReceived(if (end == array.size) null else array.copyOfRange(end, array.size))
                        }
                        // 254: checksum mismatch
                        val error = ResponseError()
                        // A checksum failure posts type 254 on the shared error key, with cmd
                        // taken from byte 1 of the failed frame. The recursion that follows starts
                        // after end, so the failed frame is never scanned again.
                        error.cmd = byte2UInt(packet[1])
                        error.type = 254
                        LiveEventBus.get<ResponseError>("com.talrivan.cgm.response.error").post(error)
                        // The bad frame is dropped, so it is reported once
                        return onResponseReceived(if (end == array.size) null else array.copyOfRange(end, array.size))
                    }
                }
            }
        }
        // No complete frame was found at any offset, so everything is kept, including any stray
        // bytes in front of a partial header.
        return array
    }


    /**
     * A request frame as onResponseReceived reads frames: A5, cmd, ~cmd, type 0, index, payload
     * length (u16, little-endian), payload, sum of all bytes before it. After the key exchange the
     * payload is AES/CBC encrypted with the exchanged key and a zero IV, as the replies are.
     */
    private fun frame(cmd: Int, payload: ByteArray = byteArrayOf()): ByteArray {
        // Encryption happens first, so the length field and checksum cover the ciphertext. PKCS7
        // pads to whole 16-byte blocks, so even an empty payload becomes 16 bytes.
        var data = payload
        if (encrypted) {
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(aesKey, "AES"), IvParameterSpec(ByteArray(16)))
            data = cipher.doFinal(payload)
        }
        // Example: an unencrypted frame(225) with index 0 is A5 E1 1E 00 00, two zero length bytes
        // and no payload. Its checksum is (165 + 225 + 30) and 0xff = 0xA4.
        val head = byteArrayOf(0xA5.toByte(), cmd.toByte(), cmd.toByte().inv(), 0, (index++).toByte()) + data.size.intToByteArray(2) + data
        // toByte keeps the low 8 bits of the sum, which is the same value the parser computes with
        // and 0xff.
        return head + head.sumOf { it.toInt() and 0xff }.toByte()
    }

    /** Address of the device of the last connect, while connected. */
    val address: String?
        get() = if (connected) manager.bluetoothDevice?.address else null

    /**
     * Each call builds a fresh manager. The old manager's observer is removed before close, so its
     * late callbacks cannot clear the flags of the new link.
     */
    fun connect(context: Context, device: BluetoothDevice) {
        if (this::manager.isInitialized) {
            manager.setConnectionObserver(null)
            manager.close()
        }
        manager = CgmBleManager(context)
        manager.buffer = this
        // Otherwise bytes left over from the earlier link would be placed in front of the new
        // device's first notification.
        receiveBuffer = null
        // A new link starts unconnected, not ready and before its key exchange.
        connected = false
        ready = false
        encrypted = false
        // A failed connect and a disconnection both call this class's one-argument
        // onDeviceDisconnected (the observer's own version takes two parameters). That method
        // clears the flags and posts the disconnect event.
        manager.setConnectionObserver(object : ConnectionObserver {
            override fun onDeviceConnecting(device: BluetoothDevice) {}
            override fun onDeviceConnected(device: BluetoothDevice) { connected = true }
            override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) = onDeviceDisconnected(device)
            override fun onDeviceReady(device: BluetoothDevice) { ready = true }
            override fun onDeviceDisconnecting(device: BluetoothDevice) {}
            override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) = onDeviceDisconnected(device)
        })
        // State 1 is posted when the manager's connect request completes. The connected and ready
        // flags are set by the observer, not here.
        manager.connect(device).done {
            TalrivanBleLog.w(TAG, "==connect==done")
            LiveEventBus.get<Int>("com.talrivan.cgm.state").post(1)
        }.enqueue()
    }

    fun disconnect() {
        // Does nothing before the first connect. The flags are cleared later by the observer's
        // disconnect callback, not by this call.
        if (this::manager.isInitialized) manager.disconnect().enqueue()
    }

    /**
     * Same as disconnect; the manager is neither closed nor replaced.
     */
    fun unbind() = disconnect()

    /** Key exchange: the reply holds the session token and AES key, XOR-ed with secretKey. */
    fun encrypt(slaveToken: ByteArray) = sendCmd(frame(0xFF, slaveToken))

    /**
     * The payload is the sequence number as 4 bytes from longToByteArray. The cmd 5 reply posts a
     * Boolean on the activate key.
     */
    fun activate(sequenceNumber: Long) = sendCmd(frame(5, sequenceNumber.longToByteArray(4)))

    /**
     * Sends an empty request. The reply needs at least 44 payload bytes to become a DeviceInfo.
     */
    fun getDeviceInfo() = sendCmd(frame(225))

    /** Sets the sensor clock to now (seconds) in the default timezone. */
    fun setTime() = sendCmd(frame(226, TimeInfo().apply { timestamp = System.currentTimeMillis() / 1000 }.getDataBytes()))

    /**
     * The reply is parsed into a TimeInfo when it carries at least 5 bytes.
     */
    fun getTime() = sendCmd(frame(227))

    /**
     * The cmd 228 reply posts a Boolean on the reset key.
     */
    fun reset() = sendCmd(frame(228))

    /** Command 4; no reply of it is parsed. */
    fun getStatus() = sendCmd(frame(4))

    /** Start time and count of the stored records. */
    fun getRecord() = sendCmd(frame(2))

    /** Records pageNum * pageSize until (pageNum + 1) * pageSize, pageNum counting from 0. */
    fun getRecordList(pageSize: Int, pageNum: Int) = sendCmd(frame(3, pageSize.intToByteArray(2) + pageNum.intToByteArray(2)))

    /**
     * The observer routes both a failed connect and a disconnect here. Clearing encrypted means
     * the next link must repeat the key exchange before encrypted replies are parsed. It posts 23
     * on the disconnect key and leaves aesKey as it is.
     */
    fun onDeviceDisconnected(device: BluetoothDevice) {
        TalrivanBleLog.w(TAG, "==onDeviceDisconnected==")
        connected = false
        ready = false
        encrypted = false
        LiveEventBus.get<Int>("com.talrivan.ble.device.disconnect").post(23)
    }


    companion object {
        private const val TAG = "CgmBleInterface"

        /**
         * MD5 yields 16 bytes, so the copy fills the whole 16-byte key; min(16, key.size) keeps
         * arraycopy in range for any digest length. If MD5 could not be obtained, digest stays
         * null and the !! below throws NullPointerException.
         */
        fun String.tryToByteArray(): ByteArray {
            var digest: MessageDigest? = null
            try {
                digest = MessageDigest.getInstance("MD5")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // 生成密码的摘要（MD5）作为密钥
            digest!!.update(this.toByteArray(Charsets.UTF_8))
            val key = digest.digest()
            val secretKey = ByteArray(16)
            System.arraycopy(key, 0, secretKey, 0, min(16, key.size))
            return secretKey
        }
    }
}
