/*
 * Handle that, on dispose and while locked on a, clears its slot in a.g and then calls a.g().
 */
package P4

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DisposableHandle

class p_2(
    @JvmField val a: r_2,
    @JvmField val b: Long,
    @JvmField val c: Any?,
    @JvmField val d: CancellableContinuation<Unit>
) : DisposableHandle {
    override fun dispose() {
        synchronized(a) {
            if (b >= a.l()) {
                val buffer = a.g!!
                // Masking with size - 1 wraps b into the array, so b = 10 with size 8 gives slot
                // 2; any other object there leaves the slot alone.
                if (buffer[b.toInt() and (buffer.size - 1)] !== this) {
                    return
                }
                s_2.c(buffer, b, s_2.a)
                a.g()
            }
        }
    }
}
