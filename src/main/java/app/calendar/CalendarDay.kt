package app.calendar

import java.util.Calendar
import java.util.Date

/** One calendar day: [year], [month] (0-based, as in java.util.Calendar) and [day] of month. */
class CalendarDay(@JvmField val year: Int, @JvmField val month: Int, @JvmField val day: Int) {

    /** The day that holds [date], in the default time zone. */
    constructor(date: Date) : this(Calendar.getInstance().apply { time = date })

    private constructor(calendar: Calendar) :
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

    /** A calendar set to the start of this day. */
    fun toCalendar(): Calendar = Calendar.getInstance().apply {
        clear()
        set(year, month, day)
    }

    /** The start of this day. */
    fun getDate(): Date = toCalendar().time

    fun isBefore(other: CalendarDay): Boolean = compareTo(other) < 0

    fun isAfter(other: CalendarDay): Boolean = compareTo(other) > 0

    private fun compareTo(other: CalendarDay): Int =
        if (year != other.year) year - other.year else if (month != other.month) month - other.month else day - other.day

    override fun equals(other: Any?): Boolean =
        other is CalendarDay && year == other.year && month == other.month && day == other.day

    override fun hashCode(): Int = (year * 10000) + (month * 100) + day

    override fun toString(): String = "CalendarDay{$year-${month + 1}-$day}"

    companion object {
        @JvmStatic
        fun from(date: Date?): CalendarDay? = date?.let { CalendarDay(it) }

        @JvmStatic
        fun from(calendar: Calendar?): CalendarDay? = calendar?.let { CalendarDay(it) }

        @JvmStatic
        fun today(): CalendarDay = CalendarDay(Date())
    }
}
