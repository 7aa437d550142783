package util.random

import java.util.Random

/** A source of random numbers backed by a java.util.Random that each subclass supplies. */
abstract class RandomSource {
    abstract fun getRandom(): Random

    /** origin is inclusive, bound exclusive; bound must exceed origin. */
    open fun nextInt2(origin: Int, bound: Int): Int = origin + getRandom().nextInt(bound - origin)
}
