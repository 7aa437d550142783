/*
 * Adapts one of several callback kinds to OnBackInvokedCallback, choosing by kind how target is
 * called.
 */
package ui.backcallback

import android.window.OnBackInvokedCallback
import androidx.appcompat.app.x_2

/**
 * BackInvokedCallback 的通用适配器。
 */
class BackInvokedCallbackAdapter(
    private val target: Any, 
    private val kind: Int
) : OnBackInvokedCallback 
{
    override fun onBackInvoked() {
        // A target whose type doesn't match kind fails with ClassCastException. Any kind other
        // than 0, 1 or 2 is run as a Runnable.
        when (kind) {
            0 -> (target as BackHandler).handleBack()
            1 -> (target as Function0<*>).invoke()  // 无参数回调 (() -> Unit)
            2 -> (target as x_2).D()
            else -> (target as Runnable).run()
        }
    }
}
