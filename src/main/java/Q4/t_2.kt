package Q4

import kotlinx.coroutines.flow.FlowCollector

/** Emits a value into the downstream collector; built once per collector and reused. */
class t_2(@JvmField val downstream: FlowCollector<Any?>) {
    suspend operator fun invoke(value: Any?) {
        downstream.emit(value)
    }
}
