package P4

import kotlin.coroutines.coroutineContext

class n_2(@JvmField val a: suspend h.() -> Unit) : g_2 {

    override suspend fun collect(collector: h) {
        // The block runs against a wrapper built from the caller's context. The finally block
        // releases it even on exception or cancellation.
        val safeCollector = Q4.n_2(collector, coroutineContext)
        try {
            safeCollector.a()
        } finally {
            safeCollector.releaseIntercepted()
        }
    }
}
