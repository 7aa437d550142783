/*
 * An ActionData subtype with a sport type and a nullable duration and calories, all mutable.
 */
package com.talrivan.cgm.retrofit

data class ExerciseActionData (
    var sportType: String = "",
    var duration: Int? = null,
    var calories: Float? = null,

    ) : ActionData()
