package com.talrivan.blepro.data

import com.talrivan.blepro.utils.byte2UInt
import com.talrivan.blepro.utils.toLong
import com.talrivan.blepro.utils.longToByteArray
import com.talrivan.blepro.utils.intToByteArray
import com.talrivan.blepro.utils.sdf_YY_MM_dd_HH_mm_ss
import java.util.Date

class TimeInfo {
    var timestamp = System.currentTimeMillis() / 1000
    var timezone = 80

    constructor()

    constructor(bytes: ByteArray) : this() {
        /**
        "Timestamp" uint32 偏移 0 字节 长度 4 字节
        "Timezone" uint8 偏移 4 字节 长度 1 字节
        "Reserved" uint8 偏移 5 字节 长度 3 字节
         */

        timestamp = bytes.copyOfRange(0, 4).toLong()
        // Reads only bytes 0 to 4, so the 3 reserved bytes may hold anything.
        timezone = bytes[4].byte2UInt()
    }

    /**
     * Always 8 bytes: 4 for the timestamp, 1 for the timezone and 3 zero bytes, matching the
     * layout the constructor reads.
     */
    fun getDataBytes(): ByteArray {
        // 时间戳 4 字节 + 时区 1 字节 + 保留 3 字节
        return timestamp.longToByteArray(4) + timezone.intToByteArray(1) + ByteArray(3)
    }

    override fun toString(): String {
        return """
            TimeInfo : 
            timestamp : $timestamp
            time : ${sdf_YY_MM_dd_HH_mm_ss.format(Date(timestamp * 1000))}
            timezone : $timezone
        """.trimIndent()
    }
}
