package com.talrivan.blepro.utils

// Byte helpers for the sensor's frames. Multi-byte fields are little-endian.

fun ByteArray.bytesToHex(): String = joinToString("") { "%02X".format(it.toInt() and 0xff) }

/** Unsigned little-endian value of up to four bytes. */
fun ByteArray.toUInt(): Int = toLong().toInt()

/** Unsigned little-endian value of up to eight bytes. */
fun ByteArray.toLong(): Long {
    var value = 0L
    for (i in indices.reversed()) value = (value shl 8) or (this[i].toLong() and 0xff)
    return value
}

fun Byte.byte2UInt(): Int = toInt() and 0xff

@JvmName("toUIntOf")
fun toUInt(bytes: ByteArray): Int = bytes.toUInt()

@JvmName("byte2UIntOf")
fun byte2UInt(byte: Byte): Int = byte.byte2UInt()

/** The low [size] bytes of this value, little-endian. */
fun Long.longToByteArray(size: Int): ByteArray = ByteArray(size) { (this shr (8 * it)).toByte() }

fun Int.intToByteArray(size: Int): ByteArray = toLong().longToByteArray(size)

fun Float.roundTo(decimalPlaces: Int): Float = roundTo(this, decimalPlaces)

/** [first] followed by [second]; a missing [first] counts as empty. */
fun add(first: ByteArray?, second: ByteArray): ByteArray = (first ?: byteArrayOf()) + second
