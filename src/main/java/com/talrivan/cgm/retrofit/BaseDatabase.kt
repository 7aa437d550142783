/*
 * Value of an id, a name and a customize flag; equality compares all three.
 */
package com.talrivan.cgm.retrofit

data class BaseDatabase(val id: String, val name: String, val customize: Boolean)
