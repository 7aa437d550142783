/*
 * An ActionData subtype holding a period that defaults to 1 and a nullable float value.
 */
package com.talrivan.cgm.retrofit

data class FingerPrickActionData (
    var period: Int = 1,
    var value: Float? = null,


) : ActionData()
