package format

import java.util.Calendar
import java.util.Locale

/** Labels the calendar's week-day header; [dayOfWeek] is a java.util.Calendar day (1 = Sunday). */
interface WeekDayFormatter {
    fun format(dayOfWeek: Int): CharSequence?

    companion object {
        /** The locale's short day names. */
        @JvmField
        val DEFAULT: WeekDayFormatter = object : WeekDayFormatter {
            override fun format(dayOfWeek: Int): CharSequence? {
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek)
                return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
            }
        }
    }
}
