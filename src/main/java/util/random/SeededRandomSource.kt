/*
 * Random source where each getRandom call returns whatever a holder built with 0 gives.
 */
package util.random

import java.util.Random

class SeededRandomSource: RandomSource() {

    private val holder = SeededRandomHolder(0)

    override fun getRandom(): Random = holder.get()
}
