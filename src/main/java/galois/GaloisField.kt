package galois

/**
 * The Galois field GF(size) made from the [primitive] polynomial, for Reed-Solomon error
 * correction; [generatorBase] is the power of alpha the code's generator polynomial starts at.
 */
class GaloisField(val primitive: Int, val size: Int, val generatorBase: Int) {
    /** expTable[i] = alpha^i. */
    val expTable = IntArray(size)

    /** logTable[alpha^i] = i (logTable[0] is unused). */
    val logTable = IntArray(size)

    init {
        var x = 1
        for (i in 0 until size) {
            expTable[i] = x
            x = x shl 1
            if (x >= size) x = (x xor primitive) and (size - 1)
        }
        for (i in 0 until size - 1) logTable[expTable[i]] = i
    }

    val zero = GaloisPolynomial(this, intArrayOf(0))
    val one = GaloisPolynomial(this, intArrayOf(1))

    fun multiply(a: Int, b: Int): Int =
        if (a == 0 || b == 0) 0 else expTable[(logTable[a] + logTable[b]) % (size - 1)]

    fun inverse(a: Int): Int {
        if (a == 0) throw ArithmeticException()
        return expTable[size - logTable[a] - 1]
    }

    override fun toString(): String = "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')'
}
