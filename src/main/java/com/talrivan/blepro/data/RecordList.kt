/*
 * Decodes a 2-byte entry count followed by 8-byte entries, each parsed by the CgmData byte
 * constructor.
 */
package com.talrivan.blepro.data

import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.toUInt

class RecordList {
    var list: MutableList<CgmData> = mutableListOf()
    var size = 0

    constructor()

    constructor(bytes: ByteArray) : this() {
        /**
        "ListLength" uint16 偏移 0 字节 长度 2 字节
        "List" CgmData[] 偏移 2 字节 每项 8 字节，个数为 ListLength
         */
        val offset = 0
        val pkgData = RecordList()
        pkgData.size = bytes.copyOfRange(offset, offset + 2).toUInt()
        // 确保不越界，超出部分不要了
        val len = (bytes.size - 2) / 8
        if (pkgData.size > len) {
            TalrivanBleLog.e("RecordList : len : $len, size : ${pkgData.size}")
            pkgData.size = len
        }

        for (i in 0 until pkgData.size) {
            val off = offset + 2 + i * 8
            val value = CgmData(bytes.copyOfRange(off, off + 8))
            pkgData.list.add(value)
        }
        size = pkgData.size
        list = pkgData.list
    }

    override fun toString(): String {
        return """
            RecordList : 
            size : $size
            list : ${list.joinToString(",")}
        """.trimIndent()
    }
}
