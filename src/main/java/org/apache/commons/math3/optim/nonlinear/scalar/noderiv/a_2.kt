package org.apache.commons.math3.optim.nonlinear.scalar.noderiv

/**
 * The app's string-joining helper (its callers name it in this package; it is not commons-math code).
 */
object a_2 {
    /** [first] followed by [second]. */
    @JvmStatic
    fun g(first: String, second: String): String = first + second

    /** [first], [second] and [third] joined. */
    @JvmStatic
    fun h(first: String, second: String, third: String): String = first + second + third

    /** [builder]'s text followed by [number] and [suffix]. */
    @JvmStatic
    fun j(builder: StringBuilder, number: Int, suffix: String): String = builder.append(number).append(suffix).toString()
}
