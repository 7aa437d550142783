/*
 * Pairs type (default 1) with foods; unlike MealActionData, it extends nothing and never changes
 * type by hour.
 */
package com.talrivan.cgm.retrofit

data class MealActionData2(var type: Int = 1,
                          var foods: List<Food> = ArrayList()
                          )
