/*
 * Holds a meal value and time; both are nullable and default to null.
 */
package com.talrivan.cgm.retrofit

data class Meal (val value: Float? = null,
                 val time: Long? = null)
