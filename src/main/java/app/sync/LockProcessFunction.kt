/*
 * Turns an onLock select result into the mutex, or throws when the result marks a lock the owner
 * already holds.
 */
package app.sync

/** Result processing of the `onLock` select clause. */
object LockProcessFunction : Function3<Any, Any?, Any?, Any?> {
    override fun invoke(p1: Any, p2: Any?, p3: Any?): Any? {
        val mutex = p1 as MutexImpl
        if (p3 == ON_LOCK_ALREADY_LOCKED_BY_OWNER) {
            throw IllegalStateException("This mutex is already locked by the specified owner: $p2")
        }
        return mutex
    }
}
