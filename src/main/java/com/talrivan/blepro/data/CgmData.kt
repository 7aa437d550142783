package com.talrivan.blepro.data

import com.talrivan.blepro.utils.toUInt

/**
 * Parsed record from one 8-byte entry. data, trend, currentStatus and tempStatus are never read
 * from bytes, so they keep their defaults (-1f, 500, 0, 0).
 */
class CgmData {
    var seqNo = 0               // 序号 uint16
    var currentWe = 0f          // 电流
    var temp = 0f               // 温度
    var data = -1f              // 当前血糖值
    var trend = 500             // 当前的血糖趋势
    var bat = 0f                // 电池电量
    var currentStatus = 0
    var tempStatus = 0

    constructor()

    constructor(bytes: ByteArray) : this() {
        /**
        "Sequence Number" uint16 偏移 0 字节 长度 2 字节
        "Current" uint16 偏移 2 字节 长度 2 字节
        "Temperature" uint16 偏移 4 字节 长度 2 字节
        "Battery" uint16 偏移 6 字节 长度 2 字节
         */
        val offset = 0
        val pkgData = CgmData()
        // Needs at least 8 bytes or copyOfRange throws. Bytes past offset 8 are ignored.
        pkgData.seqNo = bytes.copyOfRange(offset, offset + 2).toUInt()
        // Raw values are scaled to decimals, e.g. a temperature field of 3650 gives 36.5 and a
        // battery field of 3000 gives 3.0.
        pkgData.currentWe = bytes.copyOfRange(offset + 2, offset + 4).toUInt() / 100f
        pkgData.temp = bytes.copyOfRange(offset + 4, offset + 6).toUInt() / 100f
        pkgData.bat = bytes.copyOfRange(offset + 6, offset + 8).toUInt() / 1000f
        seqNo = pkgData.seqNo
        currentWe = pkgData.currentWe
        temp = pkgData.temp
        data = pkgData.data
        trend = pkgData.trend
        bat = pkgData.bat
        currentStatus = pkgData.currentStatus
        tempStatus = pkgData.tempStatus
    }

    override fun toString(): String {
        return """
            CgmData : 
            seqNo : $seqNo
            currentWe : $currentWe
            temp : $temp
            bat : $bat
        """.trimIndent()
    }
}
