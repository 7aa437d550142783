package Q4

import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/** Flow internals the P4 collectors share: the "nothing yet" marker and the context switch for emitting. */
object b_2 {
    /** Stands for "no value yet", so null stays a real value. */
    @JvmField
    val b = Any()

    /**
     * Runs block with value in context; countOrElement (the count of its thread context elements)
     * is precomputed by the caller, and withContext restores those elements itself.
     */
    suspend fun a(context: CoroutineContext, value: Any?, countOrElement: Any?, block: t_2) {
        withContext(context) { block(value) }
    }
}
