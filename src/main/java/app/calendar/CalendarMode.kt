package app.calendar

/** What one page of the calendar shows, with its number of week rows. */
enum class CalendarMode(@JvmField val rows: Int) {
    MONTHS(6),
    WEEKS(1)
}
