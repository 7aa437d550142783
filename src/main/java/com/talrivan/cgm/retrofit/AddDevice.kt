/*
 * Value holding an id with float sensitivity and intercept; equality compares all three.
 */
package com.talrivan.cgm.retrofit

data class AddDevice (val id: String, val sensitivity: Float, val intercept: Float)
