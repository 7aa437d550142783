/*
 * Copies the view model's current event dates into a calendar view. Both action codes do the same
 * thing, and a null value sets nothing.
 */
package app.clicks

import com.talrivan.cgm.ui.user.clock.ClockInRecordActivity
import com.talrivan.cgm.ui.views.CustomCalendarView

class CalendarEventsRunnable(
    private val activity: ClockInRecordActivity,
    private val calendarView: CustomCalendarView,
    val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                // The value is read when the runnable runs, not when it is built, so a delayed
                // post sees whatever has loaded by then.
                activity.viewModel.eventDates.value?.let {
                    calendarView.setEventDate(it)
                }
            }

            else -> {
                activity.viewModel.eventDates.value?.let {
                    calendarView.setEventDate(it)
                }
            }
        }
    }
}
