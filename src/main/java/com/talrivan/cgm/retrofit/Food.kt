/*
 * Pairs a food name with a float quantity; both are required and read-only.
 */
package com.talrivan.cgm.retrofit

data class Food(
    val foodName: String,
    val quantity: Float
)
