/*
 * Wraps flow a so that each collect gets its own last-value holder, set to the marker, and
 * consecutive equal values are dropped through e_2.
 */
package P4

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class f(@JvmField val a: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val emitter = Ref.ObjectRef<Any?>()
        emitter.element = Q4.b_2.b
        val last = e_2(this, emitter, collector)
        a.collect(last)
    }
}
