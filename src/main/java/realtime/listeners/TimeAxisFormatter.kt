/*
 * Formats chart x-axis values as HH:mm clock times. Each value is read as minutes after startTime,
 * shifted back by the zone offset. Both graphKey branches run identical code, so graphKey does not
 * change the label.
 */
package realtime.listeners

import com.github.mikephil.charting.formatter.ValueFormatter
import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import com.talrivan.blepro.utils.roundToNearestHour
import com.talrivan.blepro.utils.sdf_HH_mm
import app.state.AppState
import java.util.Date

class TimeAxisFormatter(private val startTime: Long, private val graphKey: Int) :
    ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        when (graphKey) {
            0 -> {
                val todayStartTime = getZeroTimestampByCalendar(AppState.currentTime)
                // todayStartTime is added back below, so it cancels out: the time is startTime +
                // value*60000 − zoneOffsetHours*3600000. For example, with zoneOffsetHours 0 and
                // value 90, the label is startTime plus 90 minutes, before rounding.
                val d =  (startTime - todayStartTime) - (AppState.zoneOffsetHours).toDouble()  * 60 * 60 * 1000
                // axis value (minutes) to ms, plus the start offset from midnight
                return sdf_HH_mm.format(Date((value / 60 * 60 * 60 * 1000 + d + getZeroTimestampByCalendar(AppState.currentTime)).toLong())).toString().roundToNearestHour().toString()
            }
            else -> {
                val todayStartTime = getZeroTimestampByCalendar(AppState.currentTime)
                val d = (startTime - todayStartTime) - (AppState.zoneOffsetHours).toDouble()  * 60 * 60 * 1000
                return sdf_HH_mm.format(Date((value / 60 * 60 * 60 * 1000 + d + getZeroTimestampByCalendar(AppState.currentTime)).toLong())).toString().roundToNearestHour().toString()
            }
        }
    }
}
