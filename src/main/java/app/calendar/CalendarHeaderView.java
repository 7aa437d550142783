/*
 * Header view extending b0_2 that adds two public fields: a weekday formatter and an orientation
 * value.
 */
package app.calendar;

import android.content.Context;
import android.util.AttributeSet;

import l.b0_2;

public final class CalendarHeaderView extends b0_2 {
    public format.WeekDayFormatter style;
    public int orientation;

    public CalendarHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
