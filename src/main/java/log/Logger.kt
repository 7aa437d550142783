package log

/** Receiver of log lines, one message a call; StreamLogger writes them to logcat. */
interface Logger {
    fun log(message: String)
}
