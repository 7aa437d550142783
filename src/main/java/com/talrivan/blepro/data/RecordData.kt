/*
 * Decodes a record header of a 4-byte timestamp in seconds and a 2-byte count; toString also
 * prints the timestamp as a formatted date.
 */
package com.talrivan.blepro.data

import com.talrivan.blepro.utils.toLong
import com.talrivan.blepro.utils.toUInt
import com.talrivan.blepro.utils.sdf_YY_MM_dd_HH_mm_ss
import java.util.Date

class RecordData {
    /**
     * Seconds since the epoch; toString multiplies by 1000 because Date takes milliseconds.
     */
    var timestamp = System.currentTimeMillis() / 1000
    var count = 0

    constructor()

    constructor(bytes: ByteArray) : this() {
        /**
        "Timestamp" uint32 偏移 0 字节 长度 4 字节
        "Count" uint16 偏移 4 字节 长度 2 字节
         */
        val offset = 0
        val pkgData = RecordData()
        // At least 6 bytes are needed, or copyOfRange throws.
        pkgData.timestamp = bytes.copyOfRange(offset, offset + 4).toLong()
        pkgData.count = bytes.copyOfRange(offset + 4, offset + 6).toUInt()
        timestamp = pkgData.timestamp
        count = pkgData.count
    }

    override fun toString(): String {
        return """
            RecordData : 
            timestamp : $timestamp
            time : ${sdf_YY_MM_dd_HH_mm_ss.format(Date(timestamp * 1000))}
            count : $count
        """.trimIndent()
    }
}
