package callback

/** The protocol side of the sensor link: frames out, notified bytes in. */
interface CgmBleResponse {
    fun sendCmd(bytes: ByteArray)

    /** Parses every whole frame in [array]; returns the bytes still to parse, or null. */
    fun onResponseReceived(array: ByteArray?): ByteArray?
}
