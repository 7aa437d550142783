package ecn

import com.talrivan.blepro.utils.bytesToHex

/** Payload of a command 6 (ECN real-time) frame, kept as received. */
class EcnRtData(val bytes: ByteArray) {
    override fun toString(): String = "EcnRtData : ${bytes.bytesToHex()}"
}
