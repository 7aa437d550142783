/*
 * Value pairing an integer type with a name; equality compares both.
 */
package com.talrivan.cgm.retrofit

data class AddDatabase (val type: Int, val name: String)
