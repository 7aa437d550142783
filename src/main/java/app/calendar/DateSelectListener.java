/*
 * Callback given the CalendarView and the CalendarDay reported as selected.
 */
package app.calendar;

public interface DateSelectListener {
    void onDateSelected(CalendarView calendarView, CalendarDay selectedDate);
}
