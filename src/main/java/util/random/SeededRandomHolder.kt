package util.random

import java.util.Random

/** One java.util.Random per thread, each started from the given seed. */
class SeededRandomHolder(private val seed: Int) : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random(seed.toLong())
}
