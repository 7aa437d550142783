/*
 * Holds a polynomial over a GaloisField in normalized form, so that degree, zero test and
 * coefficient lookup can read the array's ends directly, and gives the evaluate, add and
 * scalar-multiply steps of Reed-Solomon decoding; no method changes a coefficient array in place.
 */
package galois

/** A polynomial over [field]; [coefficients] run from the highest degree down, without leading zeros. */
class GaloisPolynomial(val field: GaloisField, coefficients: IntArray) {
    val coefficients: IntArray

    init {
        if (coefficients.isEmpty()) throw IllegalArgumentException()
        // An all-zero input, e.g. [0,0], collapses to [0] with degree 0, while [0,3,1] becomes
        // [3,1] with degree 1.
        val first = coefficients.indexOfFirst { it != 0 }
        this.coefficients = when {
            first == -1 -> intArrayOf(0)
            first == 0 -> coefficients
            else -> coefficients.copyOfRange(first, coefficients.size)
        }
    }

    fun getDegree(): Int = coefficients.size - 1

    /**
     * Only the zero polynomial can start with 0, because the constructor strips leading zeros.
     */
    fun isZero(): Boolean = coefficients[0] == 0

    /** The coefficient of x^degree. */
    fun getCoefficient(degree: Int): Int = coefficients[coefficients.size - 1 - degree]

    /** The value at [a], by Horner's rule. */
    fun evaluateAt(a: Int): Int {
        if (a == 0) return getCoefficient(0)
        // At 1 every power is 1, so the value is the XOR of all coefficients.
        if (a == 1) return coefficients.fold(0) { sum, c -> sum xor c }
        var result = coefficients[0]
        for (i in 1 until coefficients.size) result = field.multiply(a, result) xor coefficients[i]
        return result
    }

    /** Sum and difference are the same in GF(2^n): coefficient-wise XOR. */
    fun addOrSubtract(other: GaloisPolynomial): GaloisPolynomial {
        if (field != other.field) throw IllegalArgumentException("Polynomials do not have the same field")
        if (isZero()) return other
        if (other.isZero()) return this
        val (small, large) = if (coefficients.size > other.coefficients.size) other.coefficients to coefficients
        else coefficients to other.coefficients
        val sum = large.copyOf()
        val diff = large.size - small.size
        // The arrays are aligned at the low end: for large [a,b,c] and small [d,e], diff is 1,
        // giving [a, b^d, c^e]; the constructor drops any leading zeros left when the top terms
        // cancel.
        for (i in small.indices) sum[diff + i] = small[i] xor large[diff + i]
        return GaloisPolynomial(field, sum)
    }

    /** This polynomial times the [scalar]. */
    fun multiply(scalar: Int): GaloisPolynomial {
        // Returns the field's shared zero polynomial, not a new one.
        if (scalar == 0) return field.zero
        if (scalar == 1) return this
        return GaloisPolynomial(field, IntArray(coefficients.size) { field.multiply(coefficients[it], scalar) })
    }

    override fun toString(): String = coefficients.joinToString(prefix = "[", postfix = "]")
}
