/*
 * Handles taps on the clock-in record screen by action code: 0 closes it, 1 and 2 move the
 * selected day back or forward, 3 opens a month calendar popup, and any other code opens a bottom
 * dialog for picking a clock-in type. The activity's selectedTimestamp is the shared state: the
 * day steps write it, and the calendar reads it for its initial selection and for the month whose
 * statistics are requested. In the popup path the calendar is configured first and statistics are
 * requested. Event marks are then cleared and refilled after a delay, and the activity window is
 * dimmed just before the popup shows.
 */
package app.clicks

import androidx.appcompat.app.AlertDialog
import adapters.ClockInClickListener
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import app.analysis.DialogDismissListener
import app.calendar.CalendarDay
import format.DateFormatTitleFormatter
import app.analysis.WindowAlphaResetListener
import app.font.ComponentWrapper
import app.viewmodel.MultiActionListener
import app.state.AppState
import com.talrivan.blepro.utils.getTimestamp
import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import com.talrivan.blepro.utils.nextDay
import com.talrivan.blepro.utils.previousDay
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.clock.ClockInRecordActivity
import com.talrivan.cgm.ui.views.CustomCalendarView
import java.util.Calendar
import java.util.Date

class ClockInRecordClickListener(
    private val activity: ClockInRecordActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }

            1 -> {
                // The field is written before updateDate, so the stored day and the displayed day
                // stay the same. The forward step keeps the same order.
                activity.selectedTimestamp = previousDay(activity.selectedTimestamp)
                activity.updateDate(activity.selectedTimestamp)
            }

            2 -> {
                activity.selectedTimestamp = nextDay(activity.selectedTimestamp)
                activity.updateDate(activity.selectedTimestamp)
            }

            3 -> {
                // The clicked view anchors the popup, and a null view throws here.
                val anchor = v!!

                val contentView =
                    LayoutInflater.from(activity).inflate(R.layout.view_month_calendar, null)
                val calendarView: CustomCalendarView = contentView.requireViewById(R.id.calendar)

                calendarView.setSelectedDate(CalendarDay.from(Date(activity.selectedTimestamp)))
                // This Calendar holds the current time until it is re-pointed at the selected day
                // further down. The maximum date below is therefore based on today's month, not
                // the selected one.
                val calendar = Calendar.getInstance()

                // Limit the selectable range to the end of the current month
                val state = calendarView.state().edit()
                state.run {
                    // getTimestamp takes the 0-based Calendar month, while daysInMonth takes that
                    // month plus one. For Calendar.MONTH 1 the call is daysInMonth(year, 2), and
                    // the number it returns becomes the day of the maximum date.
                    setMaximumDate(CalendarDay.from(
                        Date(
                            getTimestamp(
                                calendar[Calendar.YEAR],
                                calendar[Calendar.MONTH],
                                AppState.daysInMonth(
                                    calendar[Calendar.YEAR],
                                    calendar[Calendar.MONTH] + 1
                                )
                            )
                        )
                    )).commit()
                }

                calendarView.setWeekDayFormatter(
                    ComponentWrapper(
                        activity,
                        26
                    )
                )
                calendarView.setTitleFormatter(DateFormatTitleFormatter())
                // From here on the Calendar points at the selected day, so the range below covers
                // the month being viewed.
                calendar.timeInMillis = activity.selectedTimestamp
                // startDate is day 1 of the selected month passed through
                // getZeroTimestampByCalendar, while endDate is the plain getTimestamp of the
                // month's last day. For a 30-day month the range runs from day 1 to day 30.
                val startDate = getZeroTimestampByCalendar(
                    getTimestamp(
                        calendar[Calendar.YEAR], calendar[Calendar.MONTH], 1
                    )
                )
                val endDate = getTimestamp(
                    calendar[Calendar.YEAR], calendar[Calendar.MONTH],
                    AppState.daysInMonth(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1)
                )

                // Statistics for that range are requested before the popup shows. The dates to
                // mark are read later from eventDates, not from this call.
                activity.viewModel.statisticsClockInJob(startDate, endDate)

                // Marks are cleared first so the calendar starts unmarked. CalendarEventsRunnable
                // fills them 500 ms later from whatever eventDates holds then; if that is still
                // null, the calendar stays unmarked.
                calendarView.setEventDate(longArrayOf())
                Handler().postDelayed(CalendarEventsRunnable(activity, calendarView, 0), 500)

                // Month changes go to MultiActionListener with code 2 and the calendar view. Date
                // picks go to it with code 3 and the popup.
                calendarView.setOnMonthChangedListener(
                    MultiActionListener(
                        activity,
                        calendarView,
                        2
                    )
                )

                // The final true makes the popup focusable, so it takes touch and key input while
                // it is open.
                val popWindow = PopupWindow(
                    contentView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    true
                )

                calendarView.setOnDateChangedListener(
                    MultiActionListener(
                        activity,
                        popWindow,
                        3
                    )
                )

                contentView.requireViewById<RelativeLayout>(R.id.modify_time_btn).apply {
                    setOnClickListener(
                        ClockInClickListener(activity, popWindow, 9)
                    )
                }

                popWindow.apply {
                    this.isOutsideTouchable = true
                    this.animationStyle = R.style.CalendarWindowStyle
                    this.setClippingEnabled(false)
                    this.windowLayoutType =
                        WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                }
                popWindow.setBackgroundDrawable(ColorDrawable(0))
                // The activity window is dimmed to half alpha while the popup is open. The dismiss
                // listener set below is given the activity and code 2.
                val lp = activity.window.attributes
                lp.alpha = 0.5f
                activity.window.attributes = lp
                // Gravity.TOP with zero offsets puts the popup at the top of the anchor's window,
                // not next to the anchor.
                popWindow.showAtLocation(anchor, Gravity.TOP, 0, 0)
                popWindow.setOnDismissListener(
                    WindowAlphaResetListener(
                        activity,
                        2
                    )
                )
            }

            else -> {
                // The type picker is a bottom dialog whose five rows map to
                // ClockInTypeClickListener codes: diet 2, sport 3, medicine 4, insulin 0 and
                // finger 1. These codes are not the type numbers stored with the record.
                val contentView = LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_clock_in_type_selection, null)

                val alertDialog = AlertDialog.Builder(activity)
                    .setView(contentView).create()
                contentView.requireViewById<ImageView>(R.id.close_btn)
                    .setOnClickListener(
                        DialogDismissListener(
                            alertDialog, 26
                        )
                    )
                contentView.requireViewById<LinearLayout>(R.id.diet_selection)
                    .setOnClickListener(
                        ClockInTypeClickListener(
                            activity,
                            alertDialog, 2
                        )
                    )
                contentView.requireViewById<LinearLayout>(R.id.sport_selection)
                    .setOnClickListener(
                        ClockInTypeClickListener(
                            activity,
                            alertDialog, 3
                        )
                    )
                contentView.requireViewById<LinearLayout>(R.id.medicne_selection)
                    .setOnClickListener(
                        ClockInTypeClickListener(
                            activity,
                            alertDialog, 4
                        )
                    )
                contentView.requireViewById<LinearLayout>(R.id.insulin_selection)
                    .setOnClickListener(
                        ClockInTypeClickListener(
                            activity,
                            alertDialog, 0
                        )
                    )
                contentView.requireViewById<LinearLayout>(R.id.finger_selection)
                    .setOnClickListener(
                        ClockInTypeClickListener(
                            activity,
                            alertDialog,
                            1
                        )
                    )

                alertDialog.show()
                val window = alertDialog.window
                if (window != null) {
                    window.setGravity(Gravity.BOTTOM)
                    window.setBackgroundDrawable(
                        activity.getDrawable(R.drawable.bg_bottom_sheet)
                    )
                    window.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }
        }
    }
}
