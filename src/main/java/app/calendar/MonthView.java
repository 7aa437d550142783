/*
 * Month page that fills its cells as a 6 by 7 grid, calling addCell 42 times on the same calendar.
 * A day counts as in the month when its month equals the first shown day's month.
 */
package app.calendar;

import java.util.ArrayList;
import java.util.Calendar;

public final class MonthView
        extends BaseMonthView {

    @Override
    public final void populateCells(ArrayList cells, Calendar calendar) {
        final int canvasWidth = 7;
        final int canvasHeight = 6;
        for(int i = 0; i < canvasHeight; i++) {
            for(int i2 = 0; i2 < canvasWidth; i2++) {
                this.addCell(cells, calendar);
            }
        }
    }

    @Override
    public final boolean isInCurrentMonth(final CalendarDay day) {
        return day.month == this.getFirstViewDay().month;
    }

    @Override
    public final int getRows() {
        // fixedRows adds a seventh row.
        return this.fixedRows ? 7 : 6;
    }

    public MonthView(CalendarView calendarView, CalendarDay day, int firstDayOfWeek, boolean showWeekDays) {
        super(calendarView, day, firstDayOfWeek, showWeekDays);
    }
}
