package P4

/**
 * The buffer of a shared flow as its suspended emitters (p_2) see it: g holds the values and the
 * queued emitters from index l() on, in a power-of-two array.
 */
open class r_2 {
    @JvmField
    var g: Array<Any?>? = null
    @JvmField
    var head = 0L
    @JvmField
    var bufferSize = 0
    @JvmField
    var queueSize = 0

    /** Index of the oldest slot still held. */
    fun l(): Long = head

    /** Drops cancelled emitters (slots holding s_2.a) from the end of the queue. */
    fun g() {
        val buffer = g ?: return
        while (queueSize > 0 && buffer[(head + bufferSize + queueSize - 1).toInt() and (buffer.size - 1)] === s_2.a) {
            queueSize--
            s_2.c(buffer, head + bufferSize + queueSize, null)
        }
    }
}
