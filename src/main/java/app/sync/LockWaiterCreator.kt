package app.sync

import app.handlers.MutexOwnerHandler

/** Creates the handler run when a select clause that acquired the lock is cancelled. */
class LockWaiterCreator(val mutex: MutexImpl) : Function3<SelectInstance, Any?, Any?, MutexOwnerHandler> {
    override fun invoke(p1: SelectInstance, p2: Any?, p3: Any?): MutexOwnerHandler {
        // p1 and p3 are ignored; p2 and mode 1 go to the handler.
        return MutexOwnerHandler(mutex, p2, 1)
    }
}
