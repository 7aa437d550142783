/*
 * Immutable data class bundling an Int, a Float and a Long.
 */
package com.talrivan.cgm.retrofit

data class Point(
    val i: Int,
    val v: Float,
    val t: Long
)
