package Q4

import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

/**
 * Collector handed to a flow{} block: checks that each value is emitted from the collecting
 * coroutine's context and that it is still active, then passes the value on.
 */
class n_2(@JvmField val collector: FlowCollector<Any?>, @JvmField val collectContext: CoroutineContext) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val context = currentCoroutineContext()
        context.ensureActive()
        if (context.minusKey(Job) != collectContext.minusKey(Job)) {
            throw IllegalStateException("Flow invariant is violated: emission from another context was detected, use flowOn instead")
        }
        collector.emit(value)
    }

    /** Holds no intercepted continuation, so there is nothing to release. */
    fun releaseIntercepted() {}
}
