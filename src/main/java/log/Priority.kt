package log

/** Log levels a Logger maps to logcat priorities; NONE is the highest. */
enum class Priority { VERBOSE, DEBUG, INFO, WARN, ERROR, NONE }
