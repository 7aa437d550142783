/*
 * Holds a calendar view's display settings and pushes them into the view through refresh. refresh
 * works on a copy and picks which day to show after a mode switch. It copies the values onto the
 * view and builds a fresh MonthPagerAdapter for the mode, which inherits formatting, range,
 * selection and decorators from the previous adapter, then rebinds the pager. After that it
 * applies the date range, restores and clamps the selection, sets the current date and jumps to
 * the chosen page. The view, its adapter and its pager are shared, so the order matters: the range
 * is set before any position is looked up.
 */
package app.calendar;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public final class CalendarState {
    public final CalendarView view;
    public CalendarMode mode;
    public int firstDayOfWeek;
    public CalendarDay minDate;
    public CalendarDay maxDate;
    public boolean enabled;
    public boolean fixedRows;

    /**
     * Copies every setting from state; refresh uses it to hand the view a snapshot that later
     * edits to this object do not touch.
     */
    public CalendarState(CalendarView calendarView, CalendarState state, boolean hasState) {
        this.view = calendarView;
        this.mode = state.mode;
        this.firstDayOfWeek = state.firstDayOfWeek;
        this.maxDate = state.maxDate;
        this.minDate = state.minDate;
        this.enabled = state.enabled;
        this.fixedRows = state.fixedRows;
    }

    /**
     * Defaults are MONTHS mode, the first weekday of the default locale's Calendar, disabled and
     * no date bounds; fixedRows keeps Java's false.
     */
    public CalendarState(CalendarView calendarView) {
        this.view = calendarView;
        this.mode = CalendarMode.MONTHS;
        this.firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        this.enabled = false;
        this.minDate = null;
        this.maxDate = null;
    }

    /**
     * Starts from the same defaults, then overwrites every field from calendarState, so the result
     * equals the copy made by the three-argument constructor.
     */
    public CalendarState(CalendarView calendarView, CalendarState calendarState) {
        this.view = calendarView;
        this.mode = CalendarMode.MONTHS;
        this.firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        this.enabled = false;
        this.minDate = null;
        this.maxDate = null;

        mode = calendarState.mode;
        firstDayOfWeek = calendarState.firstDayOfWeek;
        minDate = calendarState.minDate;
        maxDate = calendarState.maxDate;
        enabled = calendarState.enabled;
        fixedRows = calendarState.fixedRows;
    }

    public final void refresh() {
        // The view receives tmp rather than this, so changes to this object after refresh have no
        // effect until refresh runs again.
        final CalendarState tmp = new CalendarState(view, this, false);
        MonthPagerAdapter monthPagerAdapter = view.adapter;

        // Determine First Visible Day
        final CalendarMode targetMode = tmp.mode;
        CalendarDay targetFirstVisibleDay;
        PagerView pagerView = view.pager;
        // With no adapter yet, or when the state is disabled, no page is remembered and the final
        // page jump near the end is skipped.
        if(monthPagerAdapter == null || !tmp.enabled) {
            targetFirstVisibleDay = null;
        } else {
            int s = pagerView.getCurrentItem();
            // First day of the page shown now, read from the old adapter's delegate before that
            // adapter is replaced.
            targetFirstVisibleDay = monthPagerAdapter.delegate.getItem(s);

            // Determine correct selection between First Visible Day and Selected Date
            if(view.mode != targetMode) {
                // Reached only on a mode change; view.mode still holds the old mode here because
                // it is overwritten further down.
                CalendarDay s0 = view.getSelectedDate();
                // Leaving month mode, the window runs from the page's first day up to, but not
                // including, the same day one month later. On a page starting on the 1st, a
                // selection on the 15th becomes the target, but one on the 1st of the next month
                // does not, because isBefore is strict.
                if(view.mode == CalendarMode.MONTHS && s0 != null) {
                    Calendar calendar = targetFirstVisibleDay.toCalendar();
                    calendar.add(Calendar.MONTH, 1);
                    CalendarDay lastVisibleDay = CalendarDay.from(calendar);
                    if(s0.equals(targetFirstVisibleDay)
                            || (s0.isAfter(targetFirstVisibleDay) && s0.isBefore(lastVisibleDay))) {
                        targetFirstVisibleDay = s0;
                    }
                } else if(view.mode == CalendarMode.WEEKS) {
                    // Leaving week mode, the window is the seven days from the page's first day
                    // with both ends included; a null or outside selection makes the seventh day
                    // the target.
                    Calendar calendar = targetFirstVisibleDay.toCalendar();
                    // Adding 6 to DAY_OF_WEEK moves the date six days forward, rolling into the
                    // next month or year when needed.
                    calendar.add(Calendar.DAY_OF_WEEK, 6);
                    CalendarDay lastVisibleDay = CalendarDay.from(calendar);
                    if(s0 != null
                            && (s0.equals(targetFirstVisibleDay) || s0.equals(lastVisibleDay)
                            || (s0.isAfter(targetFirstVisibleDay) && s0.isBefore(lastVisibleDay)))) {
                        targetFirstVisibleDay = s0;
                    } else {
                        targetFirstVisibleDay = lastVisibleDay;
                    }
                }
            }
        }

        // Copy values over to view
        view.state = tmp;
        // Begin update key view components
        view.mode = targetMode;
        // These are copied onto the view before the new adapter is created, and before prevMinDate
        // and prevMaxDate are read back from the view below.
        view.firstDayOfWeek = tmp.firstDayOfWeek;
        view.minDate = tmp.minDate;
        view.maxDate = tmp.maxDate;
        view.fixedRows = tmp.fixedRows;

        // Create New Month Pager Adapter
        switch(targetMode) {
            // Mode 0 makes the adapter build a MonthAdapter delegate; mode 1 makes it build an
            // AlertDialogBuilder delegate given the view's first day of week.
            case MONTHS: monthPagerAdapter = new MonthPagerAdapter(view, 0);
                break;
            case WEEKS: monthPagerAdapter = new MonthPagerAdapter(view, 1);
                break;
            // Any other CalendarMode stops refresh here, after the view's fields have already been
            // changed.
            default: throw new IllegalArgumentException("Provided display mode which is not yet implemented");
        }
        // On the first refresh the new adapter is used as built; on later ones it inherits the old
        // adapter's settings.
        if(view.adapter == null) {
            view.adapter = monthPagerAdapter;
        } else {
            MonthPagerAdapter old = view.adapter;
            monthPagerAdapter.titleFormatter = old.titleFormatter;
            monthPagerAdapter.textColor = old.textColor;
            monthPagerAdapter.selectedTextColor = old.selectedTextColor;
            monthPagerAdapter.todayColor = old.todayColor;
            monthPagerAdapter.visibleRows = old.visibleRows;
            monthPagerAdapter.minDate = old.minDate;
            monthPagerAdapter.maxDate = old.maxDate;
            // Assigned by reference, so the new adapter works on the same selection list object as
            // the old one; the decorator lists are shared the same way.
            monthPagerAdapter.selectedDates = old.selectedDates;
            monthPagerAdapter.selectionMode = old.selectionMode;
            monthPagerAdapter.startOfWeek = old.startOfWeek;
            monthPagerAdapter.headerWeekday = old.headerWeekday;
            monthPagerAdapter.decorators = old.decorators;
            monthPagerAdapter.activeDecorators = old.activeDecorators;
            monthPagerAdapter.showOtherMonths = old.showOtherMonths;
            view.adapter = monthPagerAdapter;
        }

        final MonthPagerAdapter adapter = view.adapter;

        // fixedRows is not among the carried fields, so it is taken from the view here.
        adapter.fixedRows = view.fixedRows;
        monthPagerAdapter = adapter;
        // The new adapter is bound first; setDateRange below then replaces its delegate and
        // notifies its observers.
        pagerView.setAdapter(monthPagerAdapter);
        final CalendarDay prevMinDate = view.minDate;
        final CalendarDay prevMaxDate = view.maxDate;
        // Captured before setDateRange, which may unselect out-of-range dates through the view,
        // and written back right after it.
        final CalendarDay selectedDate = view.selectedDate;

        // Replaces the delegate built by the constructor's unbounded setDateRange(null, null) with
        // one over the view's range.
        monthPagerAdapter.setDateRange(prevMinDate, prevMaxDate);

        view.selectedDate = selectedDate;
        // Only the lower bound is enforced: a selection before minDate moves to minDate, while one
        // after maxDate is kept.
        if(prevMinDate != null && selectedDate != null) {
            view.selectedDate = prevMinDate.isAfter(selectedDate) ? prevMinDate : view.selectedDate;
        }

        // Uses the captured, unclamped date; positionOf still maps dates outside the range to the
        // first or last page, and null to the middle page.
        int selectedPos = view.adapter.positionOf(selectedDate);
        pagerView.setCurrentItem(selectedPos, false);

        view.updateView();

        // fixedRows adds one row to the mode's count, in the same way that MonthView reports 7
        // rows instead of 6.
        int visibleRows = view.fixedRows ? view.mode.rows + 1 : view.mode.rows;
        pagerView.setLayoutParams(new MonthLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                visibleRows));

        final CalendarDay date;
        // With selectionMode 1 and at least one selected date, the first selected date becomes
        // current; otherwise today is used.
        if(view.selectionMode == 1 && !Collections.unmodifiableList(view.adapter.selectedDates).isEmpty()) {
            date = Collections.unmodifiableList(view.adapter.selectedDates).get(0);
        } else {
            Calendar today = Calendar.getInstance();
            int year = today.get(Calendar.YEAR);
            int month = today.get(Calendar.MONTH);
            int day = today.get(Calendar.DATE);
            // clear followed by set keeps only year, month and day, so the time of day does not
            // reach the CalendarDay.
            today.clear();
            today.set(year, month, day);
            date = CalendarDay.from(today);
        }
        view.setCurrentDate(date);

        // Runs after setCurrentDate so that, after a mode switch, the pager ends on the page
        // holding the day chosen at the top.
        if(targetFirstVisibleDay != null) {
            int p = view.adapter.positionOf(targetFirstVisibleDay);
            pagerView.setCurrentItem(p);
        }

        // Active decorators start empty on every refresh.
        monthPagerAdapter.activeDecorators = new ArrayList<>();
        Iterator iterator = monthPagerAdapter.decorators.iterator();
        if(iterator.hasNext()) {
            // Registered decorators cannot be applied: a null entry fails with
            // NullPointerException, any other entry with ClassCastException
            if(iterator.next() == null) {
                new LinkedList<>();
                throw null;
            }
            throw new ClassCastException();
        }

        // Reached only when no decorator is registered, so each cached day view receives the empty
        // active list.
        for(final BaseMonthView dayView : monthPagerAdapter.dayViews) {
            dayView.setDayViewDecorators(monthPagerAdapter.activeDecorators);
        }

        // Second updateView, so the views redraw with the new decorator list.
        view.updateView();
    }
}
