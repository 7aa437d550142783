/*
 * Splits a 28-byte payload into a 12-byte authentication token and the 16-byte encrypted key after
 * it; toString shows both as hex.
 */
package com.talrivan.blepro.data

import com.talrivan.blepro.utils.bytesToHex

class EncryptData {
    var token = byteArrayOf()            // 12
    var key = byteArrayOf()              // 16

    constructor()

    constructor(bytes: ByteArray) : this() {
        /**
        "AuthenticationToken" byte[12] 偏移 0 字节 长度 12 字节
        "EncryptedKey" byte[16] 偏移 12 字节 长度 16 字节
         */
        val pkgData = EncryptData()
        // Shorter input makes copyOfRange throw; bytes past 28 are ignored.
        pkgData.token = bytes.copyOfRange(0, 12)
        pkgData.key = bytes.copyOfRange(12, 28)
        token = pkgData.token
        key = pkgData.key
    }

    override fun toString(): String {
        return """
            EncryptData : 
            token : ${token.bytesToHex()}
            key : ${key.bytesToHex()}
        """.trimIndent()
    }
}
