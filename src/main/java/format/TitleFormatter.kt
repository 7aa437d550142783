package format

import app.calendar.CalendarDay

/** Labels the calendar's title with the month shown; [day] is its first day. */
fun interface TitleFormatter {
    fun format(day: CalendarDay): CharSequence
}
