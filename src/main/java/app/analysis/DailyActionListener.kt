/*
 * Handles taps on the daily analysis screen, with the action code fixed at construction choosing
 * what a tap does. Codes 1, 2 and 4 move the shown day back, forward or to now by writing both
 * AppState.selectedTimestamp and the view model's timestamp LiveData. Code 3 builds a calendar
 * popup bounded from the device start month to the current month, marks days with grouped data,
 * and dims the window until the popup is dismissed. Code 0 toggles landscape, 5 shows a bottom
 * dialog, and any other code launches a document picker.
 */
package app.analysis

import app.viewmodel.ClickAction
import app.viewmodel.MultiActionListener
import app.font.ComponentWrapper
import androidx.appcompat.app.AlertDialog
import app.calendar.CalendarDay
import app.dispatch2.DispatchAdapter
import format.DateFormatTitleFormatter
import app.state.AppState
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivan.blepro.utils.getTimestamp
import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import com.talrivan.blepro.utils.nextDay
import com.talrivan.blepro.utils.previousDay
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.analysis.DailyFragment
import com.talrivan.cgm.ui.views.CustomCalendarView
import java.time.LocalDateTime
import java.util.Calendar
import java.util.Date

class DailyActionListener(
    private val fragment: DailyFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Forced sensor landscape goes back to unspecified, and every other orientation
                // goes to sensor landscape.
                if (fragment.requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    fragment.requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                } else {
                    fragment.requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }
            1 -> {
                // Nothing happens while the view model holds no timestamp.
                val currentTimestamp = fragment.viewModel.timestamp.value
                currentTimestamp?.let {
                    val previousDayTimestamp = previousDay(it)
                    val viewModel = fragment.viewModel
                    // The global and the LiveData get the same value; postValue delivers it to
                    // observers later on the main thread.
                    AppState.selectedTimestamp = previousDayTimestamp
                    viewModel.timestamp.postValue(previousDayTimestamp)
                }
            }
            2 -> {
                val currentTimestamp = fragment.viewModel.timestamp.value
                currentTimestamp?.let {
                    val nextDayTimestamp = nextDay(it)
                    val viewModel = fragment.viewModel
                    AppState.selectedTimestamp = nextDayTimestamp
                    viewModel.timestamp.postValue(nextDayTimestamp)
                }
            }
            3 -> {
                // The clicked view is the popup anchor, so this branch needs a non-null view.
                val anchor = view!!
                val dialogView = LayoutInflater.from(fragment.requireContext())
                    .inflate(R.layout.view_calendar_popup, null)

                val calendarView = dialogView.findViewById<CustomCalendarView>(R.id.calendarView)

                // Calendar setup runs only when a timestamp exists; the listeners and popup below
                // are set up either way.
                fragment.viewModel.timestamp.value?.let { timestamp ->
                    calendarView.setSelectedDate(CalendarDay(Date(timestamp)))

                    // The lower bound is the current month unless the device has a nonzero start
                    // time, in which case it is that start month.
                    val calendar = Calendar.getInstance()
                    fragment.viewModel.currentDevice.value?.let { device ->
                        if (device.startTime != 0L) {
                            calendar.timeInMillis = device.startTime
                        }
                    }
                    calendarView.setWeekDayFormatter(ComponentWrapper(fragment, 22))
                    calendarView.setTitleFormatter(
                        DateFormatTitleFormatter()
                    )
                    // getTimestamp takes a 0-based month and daysInMonth a 1-based one, so the
                    // maximum is the last day of the current month; a current month of 2 in a leap
                    // year gives day 29.
                    calendarView.state()
                        .edit()
                        .setMinimumDate(CalendarDay.from(Date(getTimestamp(calendar[Calendar.YEAR], calendar[Calendar.MONTH], 1))))
                        .setMaximumDate(CalendarDay.from(Date(getTimestamp(AppState.yearSince1900() + 1900, LocalDateTime.now().monthValue - 1, AppState.daysInMonth(AppState.yearSince1900() + 1900, LocalDateTime.now().monthValue)))))
                        .commit()

                    // 设置初始月范围
                    val timestamp1 = getZeroTimestampByCalendar(getTimestamp(calendarView.getSelectedDate().year, calendarView.getSelectedDate().month, 1))
                    // getSelectedDate().month is passed unchanged to getTimestamp and +1 to
                    // daysInMonth, matching those bases; this end is not zeroed like timestamp1.
                    val timestamp2 = getTimestamp(calendarView.getSelectedDate().year, calendarView.getSelectedDate().month, AppState.daysInMonth(calendarView.getSelectedDate().year, calendarView.getSelectedDate().month + 1))

                    val stampList = mutableListOf<Long>()

                    // Takes the first entry's timestamp from each group, so every group must hold
                    // at least one entry.
                    for (index in 0 until AppState.groupedData.size) {
                        AppState.groupedData.values.toList()[index].let { it ->
                            stampList.add(it[0].timestamp)
                        }
                    }
                    // Only groups whose first timestamp falls within the selected month are
                    // marked.
                    val eventDates = stampList.filter { it >= timestamp1 && it <= timestamp2 }
                    //设置需要标记的日期
                    calendarView.setEventDate(longArrayOf())
                    // Marks are cleared first, and EventDateUpdater applies eventDates 500 ms
                    // later on the current thread's looper.
                    Handler().postDelayed(
                        EventDateUpdater(
                            calendarView,
                            eventDates,
                            0
                        ),
                        500
                    )
                }
                calendarView.setOnMonthChangedListener(
                    DispatchAdapter(calendarView, 1)
                )

                // Focusable, full width, with height wrapping the calendar.
                val popupWindow = PopupWindow(
                    dialogView,
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    true
                )

                calendarView.setOnDateChangedListener(
                    MultiActionListener(
                        fragment,
                        popupWindow,
                        1
                    )
                )

                dialogView.findViewById<RelativeLayout>(R.id.rlAll).setOnClickListener(
                    ClickAction(popupWindow, 1)
                )

                // Together with the background drawable set below, this lets a touch outside close
                // the popup.
                popupWindow.isOutsideTouchable = true
                popupWindow.animationStyle = R.style.fullActionStyle
                popupWindow.isClippingEnabled = false //可覆盖,可以突破限制
                popupWindow.windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL //不可覆盖，无法突破限制
                popupWindow.setBackgroundDrawable(
                    ColorDrawable(Color.TRANSPARENT))
                // Dims the activity to half opacity while the popup shows;
                // WindowAlphaResetListener type 0 sets it back to 1 on dismiss.
                val lp: WindowManager.LayoutParams = fragment.requireActivity().window.attributes
                lp.alpha = 0.5f
                fragment.requireActivity().window.attributes = lp
                popupWindow.showAtLocation(anchor, Gravity.TOP, 0, 0)

                popupWindow.setOnDismissListener(
                    WindowAlphaResetListener(fragment, 0)
                )
            }
            4 -> {
                val timestamp = System.currentTimeMillis()
                //set timestamp by today
                val viewModel = fragment.viewModel
                AppState.selectedTimestamp = timestamp
                viewModel.timestamp.postValue(timestamp)
            }
            5 -> {
                // Reuses the bottom sheet layout with the content panel shown and the loading
                // panel hidden.
                val dialogView = LayoutInflater.from(fragment.requireContext())
                    .inflate(R.layout.view_bottom_sheet, null)
                val dialogBuilder = AlertDialog.Builder(fragment.requireContext())
                dialogBuilder.setView(dialogView)
                val bottomSheetDialog = dialogBuilder.create()
                dialogView.findViewById<LinearLayout>(R.id.llDialog).visibility = View.VISIBLE
                dialogView.findViewById<LinearLayout>(R.id.layoutLoading).visibility = View.GONE

                val btnCancel = dialogView.findViewById<TextView>(R.id.btnCancel)
                // Cancel gets a DialogDismissListener bound to this dialog.
                btnCancel.setOnClickListener(
                    DialogDismissListener(
                        bottomSheetDialog,
                        1
                    )
                )

                // show dialog at the bottom of the window
                bottomSheetDialog.show()
                // Docks the dialog at the bottom at full width with the shared dialog background;
                // the window may be null, so the changes are skipped then.
                val bottomSheetWindow = bottomSheetDialog.window
                bottomSheetWindow?.let {
                    it.setGravity(Gravity.BOTTOM)
                    it.setBackgroundDrawable(fragment.requireContext().getDrawable(R.drawable.shape_dialog_bg_common))
                    it.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                }
            }
            else -> {
                // When file import is off, the tap does nothing.
                if (AppState.fileImportEnabled) {
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        // Any MIME type may be picked, and CATEGORY_OPENABLE limits results to
                        // documents that can be opened as streams.
                        type = "*/*"
                    }
                    // The result comes back to the fragment under filePickerRequestCode.
                    fragment.startActivityForResult(intent, fragment.filePickerRequestCode)
                }
            }
        }
    }
}
