/*
 * Random source backed by the calling thread's ThreadLocalRandom.
 */
package util.random.impl

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import util.random.RandomSource

class ThreadLocalRandomSource: RandomSource() {

    /**
     * The result lies from origin inclusive to bound exclusive. If origin is not below bound, the
     * call throws.
     */
    override fun nextInt2(origin: Int, bound: Int): Int =
        ThreadLocalRandom.current().nextInt(origin, bound)

    override fun getRandom(): Random = ThreadLocalRandom.current()
}
