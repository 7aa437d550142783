package R4

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

object a_2 {
    /** The number of thread context elements in context, computed once per collector. */
    fun l(context: CoroutineContext): Any =
        context.fold(0) { count, element -> if (element is ThreadContextElement<*>) count + 1 else count }
}
