package app.sync

/**
 * Cancellation handler of a lock waiter. Mode 0 only releases the lock for the waiter's owner;
 * any other mode first stores the owner on the mutex and then releases it.
 */
class MutexCancellationHandler(
    val mutex: MutexImpl,
    val continuation: CancellableContinuationWithOwner,
    val mode: Int
) : Function1<Throwable, Unit> {
    /**
     * Mode 0 unlocks for the waiter's owner without touching the mutex's stored owner.
     */
    override fun invoke(cause: Throwable) {
        when (mode) {
            0 -> {
                val owner = continuation.owner
                mutex.unlock(owner)
            }
            else -> {
                val ownerUpdater = MutexImpl.ownerUpdater
                val owner = continuation.owner
                // The owner is stored before unlock is called, so unlock runs with this waiter's
                // owner already set on the mutex.
                ownerUpdater.set(mutex, owner)
                mutex.unlock(continuation.owner)
            }
        }
    }
}
