/*
 * Inflates the post-meal analysis layout and binds its back button, the glucose chart, the
 * before-meal, four after-meal and highest readings with their times, the range and PPGR texts,
 * and twelve further value texts. The analysis screen attaches root and then fills these fields,
 * so the binding holds views only and no data.
 */
package app.binding

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.talrivan.cgm.R

/** Binding of activity_diet_analysis (the post-meal analysis screen, DietAnalysisActivity). */
class DietAnalysisBinding(
    val root: ScrollView,
    val backButton: ImageView,
    val chart: LineChart,
    val timeText: TextView,
    val foodsText: TextView,
    val beforeMealValue: TextView,
    val afterMeal1Value: TextView,
    val afterMeal2Value: TextView,
    val afterMeal3Value: TextView,
    val afterMeal4Value: TextView,
    val highestValue: TextView,
    val rangeText: TextView,
    val ppgrText: TextView,
    val beforeMealTime: TextView,
    val afterMeal1Time: TextView,
    val afterMeal2Time: TextView,
    val afterMeal3Time: TextView,
    val afterMeal4Time: TextView,
    val highestTime: TextView,
    val value1: TextView,
    val value2: TextView,
    val value3: TextView,
    val value4: TextView,
    val value5: TextView,
    val value6: TextView,
    val value7: TextView,
    val value8: TextView,
    val value9: TextView,
    val value10: TextView,
    val value11: TextView,
    val value12: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DietAnalysisBinding {
            // The top view of activity_diet_analysis must be a ScrollView, or this cast throws
            // ClassCastException; with no parent, the caller attaches root.
            val v = inflater.inflate(R.layout.activity_diet_analysis, null, false) as ScrollView
            // Each requireViewById call takes its type from the matching constructor parameter, so
            // ids must stay in parameter order. An id that names a view of the wrong class throws
            // ClassCastException, and an absent id throws IllegalArgumentException. Two swapped
            // TextView ids, such as diet_analysis_value_1 and diet_analysis_value_2, would not
            // fail: value1 would silently show the second view.
            return DietAnalysisBinding(
                v, v.requireViewById(R.id.diet_analysis_back), v.requireViewById(R.id.diet_analysis_chart),
                v.requireViewById(R.id.diet_analysis_time_text), v.requireViewById(R.id.diet_analysis_foods_text), v.requireViewById(R.id.diet_analysis_before_meal_value),
                v.requireViewById(R.id.diet_analysis_after_meal_1value), v.requireViewById(R.id.diet_analysis_after_meal_2value), v.requireViewById(R.id.diet_analysis_after_meal_3value),
                v.requireViewById(R.id.diet_analysis_after_meal_4value), v.requireViewById(R.id.diet_analysis_highest_value), v.requireViewById(R.id.diet_analysis_range_text),
                v.requireViewById(R.id.diet_analysis_ppgr_text), v.requireViewById(R.id.diet_analysis_before_meal_time), v.requireViewById(R.id.diet_analysis_after_meal_1time),
                v.requireViewById(R.id.diet_analysis_after_meal_2time), v.requireViewById(R.id.diet_analysis_after_meal_3time), v.requireViewById(R.id.diet_analysis_after_meal_4time),
                v.requireViewById(R.id.diet_analysis_highest_time), v.requireViewById(R.id.diet_analysis_value_1), v.requireViewById(R.id.diet_analysis_value_2),
                v.requireViewById(R.id.diet_analysis_value_3), v.requireViewById(R.id.diet_analysis_value_4), v.requireViewById(R.id.diet_analysis_value_5),
                v.requireViewById(R.id.diet_analysis_value_6), v.requireViewById(R.id.diet_analysis_value_7), v.requireViewById(R.id.diet_analysis_value_8),
                v.requireViewById(R.id.diet_analysis_value_9), v.requireViewById(R.id.diet_analysis_value_10), v.requireViewById(R.id.diet_analysis_value_11),
                v.requireViewById(R.id.diet_analysis_value_12)
            )
        }
    }
}
