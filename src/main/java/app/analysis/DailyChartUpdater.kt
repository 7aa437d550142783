/*
 * Turns each value pushed to it into updates of the daily analysis screen, with the mode fixed at
 * construction choosing how the value is read and which views change. Each mode casts the value to
 * the type it expects: a timestamp for date navigation and reloading, an ActionTypeInfo for the
 * renderer and limit lines, entry lists for the plotted series, a Float for the max, average or
 * min text, and an Int for a percent text. Every mode uses the fragment's binding with a non-null
 * assertion, so it must be invoked only while that binding exists.
 */
package app.analysis

import android.graphics.Color
import app.chart.GluChartRenderer
import app.viewmodel.ReadingsWindowFilter
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.Entry
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.blepro.utils.getDateInfo
import com.talrivan.blepro.utils.getTimestamp
import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.analysis.DailyFragment
import app.model.ActionTypeInfo
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import java.util.Calendar

class DailyChartUpdater(
    val fragment: DailyFragment,
    val mode: Int
) : Function1<Any?, Unit> {
    /**
     * A value whose type does not match the mode fails at the cast with a ClassCastException.
     */
    override operator fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val res = value as Long
                val currDate = res
                val device = fragment.viewModel.currentDevice.value
                if (device != null) {
                    val calendar = Calendar.getInstance()
                    // The calendar still holds the current time here, so the end bound comes from
                    // the current year and month with day 30. It must be read before the calendar
                    // is moved to the activation time below.
                    val endDate: Long = getTimestamp(
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 30
                    )
                    calendar.timeInMillis = device.activateTimestamp
                    val startDate: Long = getZeroTimestampByCalendar(
                        getTimestamp(
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1
                        )
                    )
                    // Each button is enabled only while the shown date lies strictly inside its
                    // bound, so a date equal to startDate disables nextButton.
                    fragment.binding!!.todayButton.isEnabled = endDate > currDate
                    fragment.binding!!.nextButton.isEnabled = startDate < currDate
                    fragment.binding!!.dateText.text = getDateInfo(currDate)
                    val st = getZeroTimestampByCalendar(currDate)
                    // Filtering runs as a coroutine in the view model's scope and is not awaited,
                    // so the labels above change before any reload finishes. With no current
                    // device nothing on screen changes.
                    fragment.viewModel.viewModelScope.launch {
                        ReadingsWindowFilter(fragment.viewModel, st).filter()
                    }
                }
                return
            }

            1 -> {
                // A null info is ignored, leaving the previous renderer and limit lines in place.
                val actionTypeInfo = value as ActionTypeInfo?
                actionTypeInfo?.let {
                    val lowLimitMMOL = fragment.viewModel.convertLimit(it.lowTarget)
                    val highLimitMMOL = fragment.viewModel.convertLimit(it.highTarget)
                    // A new renderer is built for every non-null info so that it carries the
                    // latest low and high limits.
                    fragment.binding!!.chart.renderer = GluChartRenderer(
                        1440,
                        lowLimitMMOL, highLimitMMOL,
                        chart = fragment.binding!!.chart,
                        animator = fragment.binding!!.chart.animator,
                        viewPortHandler = fragment.binding!!.chart.viewPortHandler
                    )
                    val yAxis = fragment.binding!!.chart.axisLeft
                    val ll_max: LimitLine = LimitLine(highLimitMMOL, StringUtil.floatToString(1, highLimitMMOL))
                    ll_max.textColor = fragment.resources.getColor(2131100470)
                    ll_max.setLineWidth(2f)
                    ll_max.lineColor = Color.BLACK
                    ll_max.disableDashedLine()
                    val ll_min: LimitLine = LimitLine(lowLimitMMOL, StringUtil.floatToString(1, lowLimitMMOL))
                    ll_min.textColor = fragment.resources.getColor(2131100528)
                    ll_min.setLineWidth(2f)
                    ll_min.lineColor = Color.BLACK
                    ll_min.disableDashedLine()
                    // Limit lines are replaced, so every non-null value leaves a single pair.
                    yAxis.removeAllLimitLines()
                    yAxis.addLimitLine(ll_min)
                    yAxis.addLimitLine(ll_max)
                }
                return
            }

            2 -> {
                val list = value as List<List<Entry>>?
                val dots = list ?: emptyList()
                // Null and empty input both reach the else branch, which clears the chart by
                // rendering three empty lists.
                if (!dots.isNullOrEmpty()) {
                    var linePoints: List<Entry>
                    var fingerPoints: List<Entry>
                    var internalPoints: List<Entry>
                    // With exactly two lists the second feeds internalPoints; with one list, or
                    // more than two, only the first is used and internalPoints is empty. The first
                    // list goes raw to linePoints and also through toChartEntries to fingerPoints.
                    if (dots.size == 2) {
                        linePoints = dots[0]
                        fingerPoints = fragment.viewModel.toChartEntries(dots[0])
                        internalPoints = fragment.viewModel.toChartEntries(dots[1])
                    } else {
                        linePoints = dots[0]
                        fingerPoints = fragment.viewModel.toChartEntries(dots[0])
                        internalPoints = emptyList()
                    }
                    fragment.renderSeries(linePoints, fingerPoints, internalPoints)
                } else {
                    val empty: List<Entry> = emptyList()
                    fragment.renderSeries(empty, empty, empty)
                }
                return
            }

            3 -> {
                val maxVal = (value as Float).toFloat()
                val actionTypeInfo = fragment.viewModel.actionTypeInfo.value
                if (actionTypeInfo != null) {
                    // Unit 0 keeps the Float's default text, so 5.6 shows as 5.6 with the mmol
                    // label. Any other unit, or a null info, truncates, so 123.7 shows as 123 with
                    // the mg/dL label.
                    if (actionTypeInfo.unit == 0) {
                        fragment.binding!!.maxValueText.text = maxVal.toString()
                        fragment.binding!!.maxUnitText.text = fragment.getString(R.string.mmol_l)
                    } else {
                        fragment.binding!!.maxValueText.text = maxVal.toInt().toString()
                        fragment.binding!!.maxUnitText.text = fragment.getString(R.string.mg_dl)
                    }
                } else {
                    fragment.binding!!.maxValueText.text = maxVal.toInt().toString()
                    fragment.binding!!.maxUnitText.text = fragment.getString(R.string.mg_dl)
                }
                return
            }

            4 -> {
                val maxVal = (value as Float).toFloat()
                val actionTypeInfo = fragment.viewModel.actionTypeInfo.value
                if (actionTypeInfo != null) {
                    if (actionTypeInfo.unit == 0) {
                        // Unlike the max and min modes, the average in unit 0 goes through
                        // StringUtil.floatToString with 1 as its first argument instead of the
                        // Float's own toString.
                        fragment.binding!!.averageValueText.text = StringUtil.floatToString(1, maxVal)
                        fragment.binding!!.averageUnitText.text = fragment.getString(R.string.mmol_l)
                    } else {
                        fragment.binding!!.averageValueText.text = maxVal.toInt().toString()
                        fragment.binding!!.averageUnitText.text = fragment.getString(R.string.mg_dl)
                    }
                } else {
                    fragment.binding!!.averageValueText.text = maxVal.toInt().toString()
                    fragment.binding!!.averageUnitText.text = fragment.getString(R.string.mg_dl)
                }
                return
            }

            5 -> {
                val minVal = (value as Float).toFloat()
                val actionTypeInfo = fragment.viewModel.actionTypeInfo.value
                if (actionTypeInfo != null) {
                    if (actionTypeInfo.unit == 0) {
                        fragment.binding!!.minValueText.text = minVal.toString()
                        fragment.binding!!.minUnitText.text = fragment.getString(R.string.mmol_l)
                    } else {
                        fragment.binding!!.minValueText.text = minVal.toInt().toString()
                        fragment.binding!!.minUnitText.text = fragment.getString(R.string.mg_dl)
                    }
                } else {
                    fragment.binding!!.minValueText.text = minVal.toInt().toString()
                    fragment.binding!!.minUnitText.text = fragment.getString(R.string.mg_dl)
                }
                return
            }

            6 -> {
                // Modes 6 and 7 and the fallback differ only in the target view; an Int of 42
                // becomes the text 42%.
                val highInt = (value as Int).toInt()
                fragment.binding!!.highPercentText.text = "${highInt}%"
                return
            }

            7 -> {
                val middleInt = (value as Int).toInt()
                fragment.binding!!.middlePercentText.text = "${middleInt}%"
                return
            }

            else -> {
                // Every mode not matched above, including negative ones, lands here and sets the
                // low percent text.
                val LowInt = (value as Int).toInt()
                fragment.binding!!.lowPercentText.text = "${LowInt}%"
                return
            }
        }
    }
}
