/*
 * Holds one meal analysis: its time and meal data, a before-meal Meal, four after-meal Meals, the
 * highest one, and optional range, ppgr and point list that default to null.
 */
package com.talrivan.cgm.retrofit

data class AnalysisResponse(val actionTime: Long,
                            val actionData: MealActionData2,
                            val beforeMeal: Meal,
                            val afterMeal1: Meal,
                            val afterMeal2: Meal,
                            val afterMeal3: Meal,
                            val afterMeal4: Meal,
                            val highest: Meal,
                            val range: Float? = null,
                            val ppgr: Float? = null,
                            val dataPoints: List<Point>? = null)
