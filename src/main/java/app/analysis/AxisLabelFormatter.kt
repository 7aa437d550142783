package app.analysis

import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import com.talrivan.blepro.utils.roundToNearestHour
import com.talrivan.blepro.utils.sdf_HH_mm
import com.github.mikephil.charting.formatter.ValueFormatter
import app.state.AppState
import java.util.Date
import kotlin.math.roundToInt

/**
 * A custom [ValueFormatter] for formatting axis labels based on the specified mode.
 *
 * @property mode Determines the formatting mode.
 */
class AxisLabelFormatter(val mode: Int) : ValueFormatter() {

    /**
     * Returns the formatted value for the given axis value based on the current mode.
     *
     * **Mode 0:**
     * - Returns the label of the percentile line whose last entry matches the value
     *   ("5%", "25%", "50%", "75%", "95%").
     *
     * **Mode 1:**
     * - Returns the time in "HH:00" format for the hours `0`, `8`, `16` and `24`.
     *
     * **Modes 2 and 3:**
     * - Formats the value as a time of day, rounded to the nearest hour.
     * - Returns "24:00" for the end of the day.
     *
     * @param value The value to be formatted.
     * @return The formatted value as a string. Returns an empty string if no specific formatting is applied.
     */
    override fun getFormattedValue(value: Float): String {
        when (mode) {
            0 -> {
                // percentileLines needs at least five non-empty lists. Each line's last x is
                // truncated to a whole number, so a label shows only when the axis value equals
                // that integer exactly. If two lines end at the same x, the lower percentile wins.
                return when (value) {
                    (AppState.percentileLines[0][AppState.percentileLines[0].size - 1].x.toInt() * 1f) -> "5%"
                    (AppState.percentileLines[1][AppState.percentileLines[1].size - 1].x.toInt() * 1f) -> "25%"
                    (AppState.percentileLines[2][AppState.percentileLines[2].size - 1].x.toInt() * 1f) -> "50%"
                    (AppState.percentileLines[3][AppState.percentileLines[3].size - 1].x.toInt() * 1f) -> "75%"
                    (AppState.percentileLines[4][AppState.percentileLines[4].size - 1].x.toInt() * 1f) -> "95%"
                    else -> ""
                }
            }

            1 -> {
                // Only 0, 8, 16 and 24 get a label; every other value returns "", so the ticks
                // between them stay blank.
                val hour = value.roundToInt()
                return when (hour) {
                    0 -> "00:00"
                    8 -> "08:00"
                    16 -> "16:00"
                    24 -> "24:00"
                    else -> ""
                }
            }

            2-> {
                // The value is a millisecond offset from midnight of the selected day. For
                // example, 3.06E7 ms (8.5 h) formats as "08:30" before rounding.
                val realValue =
                    sdf_HH_mm.format(Date((getZeroTimestampByCalendar(AppState.selectedTimestamp) + value.toDouble()).toLong()))
                // A full-day offset lands on the next midnight and formats as "00:00", so the
                // check below overrides it with "24:00".
                val correctTime = roundToNearestHour(realValue)
                // 8.64E7 ms is one whole day
                return if (value == 8.64E7f) "24:00" else correctTime
            }

            // This mode repeats mode 2 exactly.
            3-> {
                val realValue =
                    sdf_HH_mm.format(Date((getZeroTimestampByCalendar(AppState.selectedTimestamp) + value.toDouble()).toLong()))
                val correctTime = roundToNearestHour(realValue)
                // 8.64E7 ms is one whole day
                return if (value == 8.64E7f) "24:00" else correctTime
            }

            else -> return ""
        }
    }
}
