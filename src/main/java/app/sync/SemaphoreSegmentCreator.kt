package app.sync

/** Creates the semaphore segment with the given id that follows the previous one. */
object SemaphoreSegmentCreator : Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    override fun invoke(p1: Long, p2: SemaphoreSegment?): SemaphoreSegment {
        val segmentSize = Semaphores.SEGMENT_SIZE
        // The id and the previous segment p2, possibly null, pass through unchanged.
        return SemaphoreSegment(p1, p2, 0)
    }
}
