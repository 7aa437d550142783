package app.coroutines.flow

import app.coroutines.flow.internal.AbstractSharedFlow
import app.coroutines.flow.internal.FusibleFlow
import app.coroutines.flow.internal.NULL
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

internal class StateFlowImpl<T>(
    initialState: Any // T | NULL
) : AbstractSharedFlow<StateFlowSlot>(), MutableStateFlow<T>, CancellableFlow<T>, FusibleFlow<T> {

    /**
     * null is stored as NULL, so null stays free to mean "no expected state" in updateState and
     * "nothing emitted yet" in collect.
     */
    private val _state = atomic(initialState) // T | NULL

    @JvmField
    var sequence = 0 // serializes updates, value update is in process when sequence is odd

    public override var value: T
        get() = NULL.unbox(_state.value)
        set(value) {
            updateState(null, value ?: NULL)
        }

    /**
     * Sets newState, or acts as compare-and-set when expectedState is non-null. Returns false only
     * when that check fails. An equal value returns true without notifying collectors.
     */
    private fun updateState(expectedState: Any?, newState: Any): Boolean {
        var curSequence: Int
        var curSlots: Array<StateFlowSlot?>?
        synchronized(this) {
            val oldState = _state.value
            if (expectedState != null && oldState != expectedState) return false // CAS support
            if (oldState == newState) return true // Don't do anything if value is not changing, but CAS -> true
            _state.value = newState
            curSequence = sequence
            if (curSequence and 1 == 0) { // even sequence means quiescent state flow (no ongoing update)
                curSequence++ // make it odd
                sequence = curSequence
            } else {
                // update is already in process, notify it, and return
                sequence = curSequence + 2 // change sequence to notify, keep it odd
                return true // updated
            }
            curSlots = slots // read current reference to collectors under lock
        }
        /*
           Fire value updates outside of the lock.
           Loop until we're done firing all the changes, so that concurrent updates
           are fired one after another.
         */
        while (true) {
            // This runs outside the lock, and only in the caller that made the sequence odd.
            // Concurrent callers just add 2 and return.
            curSlots?.forEach {
                it?.makePending()
            }
            // check if the value was updated again while we were updating the old one
            synchronized(this) {
                // Each concurrent update moves the sequence on by 2, e.g. 3 to 5, so a mismatch
                // forces another pass over the latest slots.
                if (sequence == curSequence) { // nothing changed, we are done
                    sequence = curSequence + 1 // make sequence even again
                    return true // done, updated
                }
                // reread everything for the next loop under the lock
                curSequence = sequence
                curSlots = slots
            }
        }
    }

    override suspend fun emit(value: T) {
        this.value = value
    }

    override suspend fun collect(collector: FlowCollector<T>): Nothing {
        val slot = allocateSlot()
        try {
            val collectorJob = coroutineContext[Job]
            var oldState: Any? = null // previously emitted T!! | NULL (null -- nothing emitted yet)
            // The loop is arranged so that it starts delivering current value without waiting first
            while (true) {
                // use the most recent state
                val newState = _state.value
                // always check for cancellation
                collectorJob?.ensureActive()
                // Conflate value emissions using equality
                if (oldState == null || oldState != newState) {
                    // While emit is suspended, updates mark the slot pending, so the newest value
                    // is picked up next. Intermediate values may be skipped.
                    collector.emit(NULL.unbox(newState))
                    oldState = newState
                }
                // Note: if awaitPending is cancelled, then it bails out of this loop and calls freeSlot
                if (!slot.takePending()) { // try fast-path without suspending first
                    slot.awaitPending() // only suspend for new values when needed
                }
            }
        } finally {
            // The loop never ends normally, so this runs only on cancellation or when the
            // collector throws.
            freeSlot(slot)
        }
    }

    override fun createSlot() = StateFlowSlot()
    override fun createSlotArray(): Array<StateFlowSlot?> = arrayOfNulls(2)

    // Returns itself for capacity 0, 1 or -2 with overflow mode 2, otherwise delegates to fuseStateFlow
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: Int) =
        when {
            (capacity in 0..1 || capacity == -2) && onBufferOverflow == 2 -> this
            else -> fuseStateFlow(context, capacity, onBufferOverflow)
        }
}
