package app.sync

/**
 * Registration of the `onLock` select clause: fails fast when the owner already holds the lock,
 * otherwise takes a permit or enqueues the select instance.
 */
object LockRegFunction : Function3<Any, SelectInstance, Any?, Unit> {
    override fun invoke(p1: Any, p2: SelectInstance, p3: Any?) {
        val mutex = p1 as MutexImpl
        // A null owner never takes the already-locked path and always goes on to acquire.
        if (p3 != null && mutex.holdsLock(p3)) {
            p2.selectInRegistrationPhase(ON_LOCK_ALREADY_LOCKED_BY_OWNER)
            return
        }
        val selectWithOwner = SelectInstance(mutex, p2, p3)
        do {
            var availablePermits: Int
            do {
                // Retries while the value read exceeds mutex.permits, so a permit is only taken
                // from an in-range count.
                availablePermits = SemaphoreImpl.availablePermitsUpdater.getAndDecrement(mutex)
            } while (availablePermits > mutex.permits)
            if (availablePermits > 0) {
                selectWithOwner.selectInRegistrationPhase(Unit)
                return
            }
        } while (!mutex.addAcquireToQueue(selectWithOwner))
    }
}
