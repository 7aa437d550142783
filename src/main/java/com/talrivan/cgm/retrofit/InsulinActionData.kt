/*
 * An ActionData subtype with a nullable period and dose and a mutable name string.
 */
package com.talrivan.cgm.retrofit

data class InsulinActionData (
    var period: Int? = null,
    var name: String = "",
    var dose: Float? = null,

    ) : ActionData()
