package app.analysis

import com.talrivan.cgm.ui.views.CustomCalendarView

/**
 * Marks [dates] (ms) on [calendarView] when run; posted with a delay after the calendar's marks
 * were cleared. Both kinds do the same.
 */
class EventDateUpdater(
    private val calendarView: CustomCalendarView,
    private val dates: List<Long>,
    val kind: Int
) : Runnable {
    override fun run() {
        calendarView.setEventDate(dates.toLongArray())
    }
}
