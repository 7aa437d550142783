/*
 * Callback given the CalendarDay that was clicked.
 */
package app.calendar;

public interface DateClickListener {
    void onDateClick(CalendarDay calendarDate);
}
