/*
 * Item data as exactly one of: meal foods, exercise intensity and duration, or sleep rating.
 */
package com.talrivan.cgm.retrofit

sealed class ActionData {

    class MealActionData(val unit: List<Food>): ActionData()

    class FitnessActionData(val intensityLevel: Int, val duration: Long): ActionData()

    class SleepActionData(val rating: Int): ActionData()
}
