/*
 * Formats chart axis text in one of two modes fixed by the constructor: the activity constructor
 * gives kind 0, time labels for hour positions in milliseconds, and the decimal constructor gives
 * kind 1, values through a DecimalFormat. The shared formatter field holds whichever applies, and
 * each method casts it by kind.
 */
package app.clicks

import app.chart.AxisFormatter
import com.talrivan.blepro.utils.sdf_HH_mm
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.clock.DietAnalysisActivity
import java.text.DecimalFormat
import java.util.Date

class DietAxisFormatter : AxisFormatter {

    // The activity for time-axis labels, or the DecimalFormat for value formatting
    var formatter: Any? = null

    // 0: time-axis labels, 1: decimal value formatting
    val kind: Int

    constructor(decimalPlaces: Int) {
        kind = 1
        setDecimalPlaces(decimalPlaces)
    }

    constructor(activity: DietAnalysisActivity) {
        kind = 0
        formatter = activity
    }

    override fun formatLabel(value: Float): String {
        return when (kind) {
            1 -> {
                super.formatLabel(value)
            }
            else -> {
                val activity = formatter as DietAnalysisActivity
                // Values match by exact float equality, so only 0 and whole hours up to five get
                // labels and other positions get an empty string; the one-hour mark, where the
                // clock-in sits, shows its actual time and throws if clockInData has no value.
                when (value) {
                    0f -> activity.getString(R.string.time_0)
                    60f * 60 * 1000 -> sdf_HH_mm.format(Date(activity.viewModel.clockInData.value?.actionTime!!))
                    2 * 60f * 60 * 1000 -> activity.getString(R.string.time_2)
                    3 * 60f * 60 * 1000 -> activity.getString(R.string.time_3)
                    4 * 60f * 60 * 1000 -> activity.getString(R.string.time_4)
                    5 * 60f * 60 * 1000 -> activity.getString(R.string.time_5)
                    else -> ""
                }
            }
        }
    }

    override fun formatValue(value: Float): String {
        return when (kind) {
            1 -> {
                (formatter as DecimalFormat).format(value)
            }
            else -> super.formatValue(value)
        }
    }

    fun setDecimalPlaces(dec: Int) {
        val tmpBuffer = StringBuffer()
        var index = 0
        while (index < dec) {
            if (index == 0) tmpBuffer.append(".")
            tmpBuffer.append("0")
            ++index
        }
        // For dec = 2 the pattern is "###,###,###,##0.00"; dec of 0 or less adds no decimal point,
        // giving whole numbers with grouping separators.
        formatter = DecimalFormat("###,###,###,##0$tmpBuffer")
    }
}
