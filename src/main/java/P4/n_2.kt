/*
 * Builds a flow from a suspending block, which runs on the collector wrapped by Q4.n_2 in the
 * caller's coroutine context.
 */
package P4

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.coroutineContext

class n_2(@JvmField val a: suspend FlowCollector<Any?>.() -> Unit) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        val safeCollector = Q4.n_2(collector, coroutineContext)
        try {
            safeCollector.a()
        } finally {
            // Runs even if the block throws, so the wrapper always releases its intercepted
            // continuation.
            safeCollector.releaseIntercepted()
        }
    }
}
