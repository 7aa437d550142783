/*
 * Names a medicine with an optional dose; unit defaults to "片" (tablets).
 */
package com.talrivan.cgm.retrofit

data class Medicine (val name: String,
                     val dose: Float? = null,
                     val unit: String = "片")
