/*
 * Collects values in one of two modes set by the constructor: the first forwards a value
 * downstream only when it differs from the one forwarded before, and the second hands each value
 * to Q4.b_2.a with the stored context, R4.a_2.l(context) and a Q4.t_2 wrapper.
 */
package P4

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

class e_2 : FlowCollector<Any?> {
    constructor(flow: f, previous: Ref.ObjectRef<Any?>, downstream: FlowCollector<Any?>) {
        this.a = 0
        this.b = flow
        this.c = previous
        this.d = downstream
    }
    constructor(downstream: FlowCollector<Any?>, context: CoroutineContext) {
        this.a = 1
        this.b = context
        this.c = R4.a_2.l(context)
        this.d = Q4.t_2(downstream)
    }

    @JvmField
    val a: Int
    @JvmField
    val b: Any?
    @JvmField
    val c: Any?
    @JvmField
    val d: Any?

    override suspend fun emit(value: Any?) {
        when (a) {
            0 -> {
                // The holder starts as the marker Q4.b_2.b, so the input 1, 1, 2 forwards 1 and
                // then 2.
                val previous = c as Ref.ObjectRef<Any?>
                // skip values equal to the last emitted one
                if (previous.element !== Q4.b_2.b && previous.element == value) {
                    return
                }
                previous.element = value
                (d as FlowCollector<Any?>).emit(value)
            }
            else -> {
                Q4.b_2.a(b as CoroutineContext, value, c, d as Q4.t_2)
            }
        }
    }
}
