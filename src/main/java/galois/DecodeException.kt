package galois

/** The received data has more errors than its error-correction symbols can fix. */
class DecodeException(message: String) : Exception(message)
