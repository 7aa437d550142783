/*
 * Writes each message to Android's log under the tag StreamLog, prefixed with the calling thread's
 * name and id.
 */
package app.log

import log.Logger
import log.Priority

import android.util.Log

class StreamLogger : Logger {

    override fun log(message: String) {
        // The level is fixed here, so the mapping below always resolves to Log.ERROR.
        val level = Priority.ERROR
        val priority = when (level) {
            Priority.VERBOSE -> Log.VERBOSE
            Priority.DEBUG -> Log.DEBUG
            Priority.INFO -> Log.INFO
            Priority.WARN -> Log.WARN
            Priority.ERROR -> Log.ERROR
            Priority.NONE -> Log.ASSERT
        }
        val thread = Thread.currentThread()
        val logMessage = "(${thread.name}:${thread.id}) $message"
        Log.println(priority, "StreamLog", logMessage)
    }

}
