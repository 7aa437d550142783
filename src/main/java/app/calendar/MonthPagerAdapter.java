/*
 * Pager adapter that maps CalendarDay values to page positions through a replaceable GridAdapter
 * delegate. It also keeps the display settings and selection list that CalendarState carries from
 * one adapter to the next. setDateRange stores the bounds, rebuilds the delegate over that range,
 * notifies observers and prunes the selection. setDateSelected and updateSelectedDates keep
 * selectedDates within the bounds and push it to every BaseMonthView in dayViews. The constructor
 * calls setDateRange once, so delegate is set before positionOf is first used.
 */
package app.calendar;

import android.database.DataSetObserver;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;

import app.analysis.task.MonthAdapter;

public final class MonthPagerAdapter
        extends u0.a_2 {
    /**
     * Day views known to the adapter; each range or selection change is pushed to all of them.
     */
    public final ArrayDeque<BaseMonthView> dayViews;
    public final CalendarView calendarView;
    public final CalendarDay today;
    public format.TitleFormatter titleFormatter = null;
    public Integer textColor = null;
    public Integer selectedTextColor = null;
    public Integer todayColor = null;
    public int visibleRows = 4;
    public CalendarDay minDate = null;
    public CalendarDay maxDate = null;
    public ArrayList<CalendarDay> selectedDates = new ArrayList<>();
    public format.WeekDayFormatter selectionMode = format.WeekDayFormatter.DEFAULT;
    public format.DayFormatter startOfWeek;
    /**
     * The chained assignment starts both startOfWeek and headerWeekday as DayFormatter.DEFAULT.
     */
    public format.DayFormatter headerWeekday = startOfWeek = format.DayFormatter.DEFAULT;
    public ArrayList decorators = new ArrayList<>();
    public ArrayList activeDecorators = null;
    public boolean showOtherMonths = true;
    public boolean fixedRows;
    public GridAdapter delegate;
    /**
     * In setDateRange, 0 selects a MonthAdapter delegate and any other value an
     * AlertDialogBuilder.
     */
    public final int mode;

    public MonthPagerAdapter(CalendarView calendarView, int mode) {
        this.mode = mode;
        this.calendarView = calendarView;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        calendar.clear();
        // clear followed by set drops the time of day, so today is a pure date.
        calendar.set(year, month, day);
        today = CalendarDay.from(calendar);
        // dayViews must exist before setDateRange runs, because that method iterates it.
        dayViews = new ArrayDeque<>();
        setDateRange(null, null);
    }

    /**
     * Null maps to the middle page, e.g. 50 when there are 100 pages; a date before minDate maps
     * to page 0 and one after maxDate to the last page; the delegate handles the rest. Clamping
     * uses only real bounds, since these fields stay null when unbounded.
     */
    public final int positionOf(CalendarDay day) {
        if(day == null) {
            return delegate.getCount() / 2;
        }

        if(minDate != null && day.isBefore(minDate)) {
            return 0;
        }

        if(maxDate != null && day.isAfter(maxDate)) {
            return delegate.getCount() - 1;
        }

        return delegate.positionOf(day);
    }

    public final void updateSelectedDates() {
        // Removing at i shifts the next entry into slot i, so i-- makes the loop recheck that
        // slot. With [a, b] and a out of range, a is removed, i becomes -1 and then 0, and b is
        // checked.
        for(int i = 0; i < selectedDates.size(); i++) {
            final CalendarDay day = selectedDates.get(i);

            if(minDate != null && minDate.isAfter(day)) {
                selectedDates.remove(i);
                calendarView.setDateSelected(day, false);
                i--;
                // Skips the maxDate test for a date that has already been removed.
                continue;
            }

            if(maxDate != null && maxDate.isBefore(day)) {
                selectedDates.remove(i);
                calendarView.setDateSelected(day, false);
                i--;
            }
        }
        for(final BaseMonthView dayView : this.dayViews) {
            dayView.setSelectedDates(selectedDates);
        }
    }

    /**
     * Adding a date already present, or removing one that is absent, does nothing, so the list
     * holds no duplicates. An added date outside the range is removed again by
     * updateSelectedDates.
     */
    public final void setDateSelected(CalendarDay day, boolean selected) {
        if(selected) {
            if(!selectedDates.contains(day)) {
                selectedDates.add(day);
                updateSelectedDates();
            }
        } else {
            if(selectedDates.contains(day)) {
                selectedDates.remove(day);
                updateSelectedDates();
            }
        }
    }

    /**
     * Day views receive the bounds as given, null included; only the delegate sees the substituted
     * ends.
     */
    public final void setDateRange(CalendarDay min, CalendarDay max) {
        minDate = min;
        maxDate = max;
        for(final BaseMonthView dayView : this.dayViews) {
            dayView.setMinimumDate(min);
            dayView.setMaximumDate(max);
        }

        // A missing bound becomes today's month and day 200 years away, so year Y gives a range
        // from Y-200 to Y+200.
        if(min == null) min = new CalendarDay(today.year - 200, today.month, today.day);
        if(max == null) max = new CalendarDay(today.year + 200, today.month, today.day);

        GridAdapter gridAdapter;
        switch (mode) {
            case 0: gridAdapter = new MonthAdapter(min, max);
                break;
            default: gridAdapter = new AlertDialogBuilder(min, max, calendarView.getFirstDayOfWeek());
                break;
        }

        delegate = gridAdapter;
        // Notify the attached pager, then the registered observers
        synchronized (this) {
            DataSetObserver observer = b;
            if(observer != null) {
                observer.onChanged();
            }
        }
        this.a.notifyChanged();
        // Runs last, so the selection is pruned against the new bounds.
        updateSelectedDates();
    }
}
