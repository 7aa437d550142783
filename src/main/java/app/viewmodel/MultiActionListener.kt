/*
 * One listener object serves several callback interfaces, and each callback casts owner and target
 * to the types it needs, so an instance must be registered only for callbacks that match what it
 * was built with. Bottom-navigation taps are debounced with a timestamp kept on the activity and
 * then routed to a fixed destination. A date selection becomes a start-of-day timestamp that goes
 * to the daily screen's view model or to the clock-in record activity, and then the popup closes.
 * A date click starts a statistics job for the rest of that month and clears the calendar marks
 * before a delayed redraw. get and onCancel choose their branch by kind or by the owner type
 * alone.
 */
package app.viewmodel

import android.animation.Animator
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.widget.PopupWindow
import androidx.core.os.CancellationSignal
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.lifecycle.viewModelScope
import app.calendar.CalendarDay
import app.calendar.CalendarView
import app.calendar.DateClickListener
import app.calendar.DateSelectListener
import app.clicks.CalendarEventsRunnable
import app.state.AppState
import com.google.android.material.navigation.NavigationBarView
import com.talrivan.blepro.utils.getTimestamp
import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import com.talrivan.cgm.MainActivity
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.analysis.DailyFragment
import com.talrivan.cgm.ui.user.clock.ClockInRecordActivity
import com.talrivan.cgm.ui.views.CustomCalendarView
import kotlinx.coroutines.launch
import java.util.function.Supplier
import org.apache.commons.io.function.IOFunction
import org.apache.commons.io.function.IOSupplier
/* Left out: POI's SignatureLine.AddPictureData role calls XSSFSignatureLine's private addPicture (README)
import org.apache.poi.common.usermodel.PictureType
import org.apache.poi.openxml4j.exceptions.InvalidFormatException
import org.apache.poi.poifs.crypt.dsig.SignatureLine
import org.apache.poi.xssf.usermodel.XSSFSheet
import org.apache.poi.xssf.usermodel.XSSFSignatureLine
*/

class MultiActionListener : NavigationBarView.OnItemSelectedListener, DateSelectListener, DateClickListener, CancellationSignal.OnCancelListener,
    IOSupplier<Any?> {

    // Selects which callback behaviour this instance serves
    val kind: Int
    /**
     * Cast per callback to MainActivity, DailyFragment, ClockInRecordActivity, IOFunction or
     * Animator; a mismatched type throws ClassCastException when the callback fires.
     */
    val owner: Any
    /**
     * Cast per callback to NavController, PopupWindow, CustomCalendarView or a supplier; in
     * onCancel it is only written into a log message.
     */
    val target: Any

    /**
     * Nothing is checked here; owner, target and kind are trusted to fit whichever callback is
     * later invoked.
     */
    constructor(owner: Any, target: Any, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.target = target
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        val activity = owner as MainActivity
        // A tap less than 500 ms after the last accepted one returns false and leaves the stored
        // time untouched. For example, with the last accepted tap at 10000 ms, a tap at 10300 is
        // rejected and a tap at 10600 is accepted.
        if (currentTime - activity.lastPermissionCheckTime < 500L) {
            return false
        }
        activity.lastPermissionCheckTime = currentTime
        val navController = target as NavController
        // An item id outside these four navigates nowhere but still returns true.
        when (item.itemId) {
            R.id.mainFragment -> navController.navigate(R.id.mainFragment, null)
            R.id.dailyFragment -> navController.navigate(R.id.dailyFragment, null)
            R.id.blueToothFragment -> navController.navigate(R.id.blueToothFragment, null)
            R.id.userFragment -> navController.navigate(R.id.userFragment, null)
        }
        return true
    }

    override fun onDateSelected(widget: CalendarView, date: CalendarDay) {
        // Kind 1 serves the daily analysis popup, and any other kind treats owner as
        // ClockInRecordActivity.
        when (kind) {
            1 -> {
                val thatTime = getZeroTimestampByCalendar(
                    getTimestamp(date.year, date.month, date.day)
                )
                val viewModel = (owner as DailyFragment).viewModel
                // The shared AppState value is set at once, while postValue delivers the same
                // timestamp to observers later on the main thread.
                AppState.selectedDate = thatTime
                viewModel.timestamp.postValue(thatTime)
                (target as PopupWindow)
                    .dismiss()
            }
            else -> {
                // The activity field is assigned before updateDate, so the activity holds the new
                // value when it refreshes.
                val selectTime = getZeroTimestampByCalendar(
                    getTimestamp(date.year, date.month, date.day)
                )
                (owner as ClockInRecordActivity).selectedTimestamp = selectTime
                (owner as ClockInRecordActivity).updateDate(selectTime)
                (target as PopupWindow)
                    .dismiss()
            }
        }
    }

    override fun onDateClick(date: CalendarDay) {
        val selectTime = getZeroTimestampByCalendar(getTimestamp(date.year, date.month, date.day))
        // The range ends on the last day of the clicked month, as given by AppState.daysInMonth
        // called with month + 1. Unlike selectTime, this value is not passed through
        // getZeroTimestampByCalendar.
        val endTimestamp = getTimestamp(date.year, date.month, AppState.daysInMonth(date.year, date.month + 1))
        val activity = owner as ClockInRecordActivity
        val viewModel = activity.viewModel
        // The job runs in viewModelScope, so it is cancelled when the view model is cleared, and
        // this method does not wait for it.
        viewModel.viewModelScope.launch {
            StatisticsClockInJob(selectTime, endTimestamp, viewModel)()
        }
        val calendarView = target as CustomCalendarView
        // The marks are cleared at once, and the runnable (kind 1) is posted 500 ms later on the
        // looper of the calling thread.
        calendarView.setEventDate(longArrayOf())
        Handler().postDelayed(CalendarEventsRunnable(activity, calendarView, 1), 500L)
    }

    /* Left out: POI's SignatureLine.AddPictureData role calls XSSFSignatureLine's private addPicture (README)
    @Throws(InvalidFormatException::class)
    override fun addPictureData(pictureData: ByteArray, pictureType: PictureType): String {
        return XSSFSignatureLine.a(
            owner as XSSFSignatureLine,
            target as XSSFSheet, pictureData, pictureType
        )
    }

    */
    override fun get(): Any? {
        // With kind 6, target is read as an IOSupplier, otherwise as a
        // java.util.function.Supplier. The supplied value is passed to owner's IOFunction, and any
        // IOException from either call propagates to the caller.
        return when (kind) {
            6 -> (owner as IOFunction<Any?, Any?>).apply((target as IOSupplier<Any?>).get())
            else -> (owner as IOFunction<Any?, Any?>).apply((target as Supplier<Any?>).get())
        }
    }

    override fun onCancel() {
        val operation = target
        (owner as Animator).end()
        // Level 2 is Log.VERBOSE, so the message is written only when the fragment manager's
        // verbose logging is on.
        if (FragmentManager.isLoggingEnabled(2))
            Log.v("FragmentManager", "Animator from operation $operation has been canceled.")
    }

}
