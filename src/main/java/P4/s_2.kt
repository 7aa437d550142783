package P4

/** Buffer helpers of a shared flow (r_2): the empty-slot marker and the masked slot write. */
object s_2 {
    /** Marks a slot whose emitter was cancelled. */
    @JvmField
    val a = Any()

    /** Writes value at index, wrapped by the buffer's power-of-two size. */
    fun c(buffer: Array<Any?>, index: Long, value: Any?) {
        buffer[index.toInt() and (buffer.size - 1)] = value
    }
}
