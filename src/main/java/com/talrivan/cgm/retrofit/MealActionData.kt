package com.talrivan.cgm.retrofit

import android.icu.util.Calendar

data class MealActionData(var mealType: Int = 4,
                          var foods: List<Food> = ArrayList()
                          ) : ActionData() {
    /**
     * Also runs on copy(), so a passed mealType is replaced from 05:00 to 22:59.
     */
    init {
        // Pick the meal type from the current hour; outside these ranges the given type is kept
        val cal = Calendar.getInstance()
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        // until excludes 11: hour 11 gives 2, not 1.
        if (hour in 5 until 11) {
            mealType = 1
        } else if (hour in 11 until 17) {
            mealType = 2
        } else if (hour in 17 until 23) {
            mealType = 3
        }
    }
}
