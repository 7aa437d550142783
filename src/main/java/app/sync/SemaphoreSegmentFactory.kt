package app.sync

/** Creates the semaphore segment with the given id that follows the previous one. */
object SemaphoreSegmentFactory : Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    override fun invoke(p1: Long, p2: SemaphoreSegment?): SemaphoreSegment {
        val segmentSize = Semaphores.SEGMENT_SIZE
        // p2 may be null and is passed through as the previous segment.
        return SemaphoreSegment(p1, p2, 0)
    }
}
