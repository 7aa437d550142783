package app.nav

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Helper for creating [android.os.Handler] instances across API levels.
 */
object HandlerCompat {
    init {
        // Builds the main-thread handler wrapper once; a failure is ignored.
        runCatching { createHandler(Looper.getMainLooper()).asCoroutineDispatcher() }.getOrNull()
    }

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Given a [Looper], returns a new async [Handler] for it. On API 28 and up this calls
     * `Handler.createAsync`; below that it uses the constructor taking an async flag when present,
     * else a plain [Handler].
     *
     * @param looper The [Looper] on which this [Handler] will run.
     *
     */
    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and up createAsync is a public static method, so it is invoked with a null
            // receiver.
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        } else {
            try {
                // Below API 28 this constructor may not be accessible. The true flag makes
                // messages asynchronous.
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                )
                    .newInstance(looper, null, true)
            } catch (ignored: NoSuchMethodException) {
                // Fallback handler whose messages are not asynchronous.
                Handler(looper)
            }
        }
    }
}
