/*
 * Handles the three payloads DietAnalysisActivity delivers to its callbacks, with kind choosing
 * the branch. Kind 0 takes an ActionTypeInfo and rebuilds the chart renderer and the two target
 * limit lines from its converted bounds. Kind 1 takes a ClockInData and starts the view model's
 * analysisClockIn for its id. Any other kind takes an AnalysisResponse, fills the time, foods,
 * glucose readings with their times, range and PPGR, then plots the data points. The plot also
 * reads viewModel.clockInData, so without that record the chart is left as it was.
 */
package app.clicks

import android.graphics.Color
import androidx.lifecycle.viewModelScope
import com.github.mikephil.charting.data.Entry
import app.chart.GluChartRenderer
import app.model.ActionTypeInfo
import app.viewmodel.AnalysisClockInAction
import com.github.mikephil.charting.components.LimitLine
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import com.talrivan.blepro.utils.sdf_HH_mm
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.AnalysisResponse
import com.talrivan.cgm.retrofit.ClockInData
import com.talrivan.cgm.retrofit.Point
import com.talrivan.cgm.ui.user.clock.DietAnalysisActivity
import kotlinx.coroutines.launch
import java.util.Date

class DietAnalysisCallback(val activity: DietAnalysisActivity, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        with(activity) {
            when (kind) {
                0 -> {
                    // The cast to a nullable type lets null through and smart-casts value for the
                    // rest of the branch; a null value changes nothing.
                    value as ActionTypeInfo?

                    if (value != null) {
                        // Both target bounds go through convertLimit, so the renderer and the limit lines use
                        // the display-unit values, not the stored mg/dL targets.
                        val min = viewModel.convertLimit(value.lowTarget)
                        val max = viewModel.convertLimit(value.highTarget)

                        // A new renderer replaces the old one on every ActionTypeInfo update; 24 *
                        // 60 and the converted bounds are passed to GluChartRenderer as given.
                        binding.chart.renderer = GluChartRenderer(
                            24 * 60, min, max,
                            binding.chart, binding.chart.animator, binding.chart.viewPortHandler
                        )

                        // Limit lines marking the lower and upper bounds of the range
                        binding.chart.axisLeft.apply {
                            // The label text is the converted chart value, not the raw bound: one decimal in mmol/L, whole mg/dL.
                            val places = if (value.unit == 1) 0 else 1
                            val lineMin = LimitLine(min, StringUtil.floatToString(places, min))
                            lineMin.lineColor = getColor(R.color.colorNormalBlood)
                            lineMin.lineWidth = 2f
                            lineMin.textColor = Color.BLACK
                            lineMin.disableDashedLine()
                            val lineMax = LimitLine(max, StringUtil.floatToString(places, max))
                            lineMax.lineColor = getColor(R.color.colorHigh)
                            lineMax.lineWidth = 2f
                            lineMax.textColor = Color.BLACK
                            lineMax.disableDashedLine()

                            // Old lines are removed first, so repeated updates replace the two
                            // lines instead of stacking more.
                            removeAllLimitLines()
                            addLimitLine(lineMin)
                            addLimitLine(lineMax)
                        }
                    }
                }
                1 -> {
                    value as ClockInData?
                    if (value != null && value.id != null) {
                        // The request runs in viewModelScope, so it is cancelled with the view
                        // model; a null record or id sends nothing.
                        viewModel.viewModelScope.launch(
                            block = { viewModel.analysisClockIn(value.id!!) }
                        )
                    }
                }
                else -> {
                    val response = value as AnalysisResponse?

                    if (response != null) {
                        val actionData = response.actionData
                        // actionTime is read as epoch milliseconds through Date.
                        val actionTime = StringUtil.stringFromDate(Date(response.actionTime), "yyyy-MM-dd HH:mm")
                        // Type 5 and any unknown type fall back to the diet label.
                        val type = when (actionData.type) {
                            1 -> getString(R.string.clock_in_diet)
                            2 -> getString(R.string.clock_in_sport)
                            3 -> getString(R.string.clock_in_medicine)
                            4 -> getString(R.string.clock_in_insulin)
                            else -> getString(R.string.clock_in_diet)
                        }

                        binding.timeText.text = "$actionTime $type"
                        // The text is cleared first because each loop step appends to the current
                        // text; without it the foods of an earlier response would remain. Items
                        // are joined by a full-width semicolon with none after the last, e.g.
                        // foods A 100 and B 50 give "A 100克；B 50克".
                        binding.foodsText.text = ""
                        actionData.foods.forEachIndexed { index, food ->
                            binding.foodsText.text = if (index != actionData.foods.size - 1) {
                                "${binding.foodsText.text}${food.foodName} ${food.quantity}克；"
                            } else {
                                "${binding.foodsText.text}${food.foodName} ${food.quantity}克"
                            }
                        }

                        // 餐前
                        binding.beforeMealValue.text = response.beforeMeal.value?.toString() ?: "--"
                        // 餐后1小时
                        binding.afterMeal1Value.text = response.afterMeal1.value?.toString() ?: "--"
                        // 餐后2小时
                        binding.afterMeal2Value.text = response.afterMeal2.value?.toString() ?: "--"
                        // 餐后3小时
                        binding.afterMeal3Value.text = response.afterMeal3.value?.toString() ?: "--"
                        // 餐后4小时
                        binding.afterMeal4Value.text = response.afterMeal4.value?.toString() ?: "--"
                        // 峰值
                        binding.highestValue.text = response.highest.value?.toString() ?: "--"
                        // 幅度
                        binding.rangeText.text = response.range?.toString() ?: "--"
                        // PPGR(%)
                        binding.ppgrText.text = response.ppgr?.toString() ?: "--"

                        // 餐前
                        if (response.beforeMeal.time == null) {
                            // Each of the six times shows "--" when missing and otherwise goes
                            // through sdf_HH_mm, just as the readings above show "--" for a
                            // missing value.
                            binding.beforeMealTime.text = "--"
                        } else {
                            binding.beforeMealTime.text = sdf_HH_mm.format(response.beforeMeal.time)
                        }
                        if (response.afterMeal1.time == null) {
                            binding.afterMeal1Time.text = "--"
                        } else {
                            binding.afterMeal1Time.text = sdf_HH_mm.format(response.afterMeal1.time)
                        }
                        if (response.afterMeal2.time == null) {
                            binding.afterMeal2Time.text = "--"
                        } else {
                            binding.afterMeal2Time.text = sdf_HH_mm.format(response.afterMeal2.time)
                        }
                        if (response.afterMeal3.time == null) {
                            binding.afterMeal3Time.text = "--"
                        } else {
                            binding.afterMeal3Time.text = sdf_HH_mm.format(response.afterMeal3.time)
                        }
                        if (response.afterMeal4.time == null) {
                            binding.afterMeal4Time.text = "--"
                        } else {
                            binding.afterMeal4Time.text = sdf_HH_mm.format(response.afterMeal4.time)
                        }
                        if (response.highest.time == null) {
                            binding.highestTime.text = "--"
                        } else {
                            binding.highestTime.text = sdf_HH_mm.format(response.highest.time)
                        }

                        // 点
                        val dataPoints = response.dataPoints
                        // A null point list clears the chart through updateChart with an empty
                        // list.
                        if (dataPoints != null) {
                            // This actionData shadows the response's actionData: it is the view
                            // model's selected record, and if it is null the chart keeps its old
                            // entries.
                            val actionData = viewModel.clockInData.value
                            if (actionData != null) {
                                val points = arrayListOf<Point>()
                                dataPoints.forEach {
                                    // Only points whose i is greater than 13 are plotted.
                                    if (it.i > 13) {
                                        points.add(it)
                                    }
                                }

                                // 餐前1小时的点
                                val offset =
                                    actionData.actionTime - 60 * 60 * 1000 - getZeroTimestampByCalendar(
                                        actionData.actionTime
                                    )
                                val entries = arrayListOf<Entry>()
                                for (index in 0 until points.size) {
                                    // x is in milliseconds from one hour before the clock-in: the
                                    // point time and the clock-in time are each reduced by
                                    // getZeroTimestampByCalendar of themselves, and offset also
                                    // removes one hour. A point at t = actionTime gets x =
                                    // 3,600,000, the position DietAxisFormatter labels with the
                                    // clock-in time; a point two hours later gets 10,800,000.
                                    val x = (points[index].t - getZeroTimestampByCalendar(points[index].t) - offset).toFloat()
                                    // y goes through convertValue, matching the converted bounds
                                    // used for the limit lines.
                                    val y = viewModel.convertValue(points[index].v).toFloat()
                                    entries.add(Entry(x, y))
                                }

                                // updateChart gets a copy of the entries as a List.
                                updateChart(entries.toList())
                            }
                        } else {
                            updateChart(listOf())
                        }
                    }
                }
            }
        }
    }
}
