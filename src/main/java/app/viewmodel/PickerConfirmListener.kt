/*
 * Handles the confirm button of two kinds of dialog. Mode 0 steps through a list of privacy
 * updates: each click agrees to the page shown, then either closes the dialog after the last page
 * or loads the next page and scrolls back to the top. A shared Ref.IntRef holds the 1-based
 * position of the page on screen. Every other mode reads four number pickers, formats them as
 * "MM-dd HH:mm", writes the text into the time field of the clock-in activity chosen by the mode,
 * and dismisses the dialog. Both constructors fill the same generic fields with different objects,
 * so each branch casts them back.
 */
package app.viewmodel

import android.view.View
import android.webkit.WebView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.viewModelScope
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainActivity
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.PrivacyUpdate
import com.talrivan.cgm.ui.user.clock.DietClockInActivity
import com.talrivan.cgm.ui.user.clock.FingerClockInActivity
import com.talrivan.cgm.ui.user.clock.InsulinClockInActivity
import com.talrivan.cgm.ui.user.clock.MedicineClockInActivity
import com.talrivan.cgm.ui.user.clock.SportClockInActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class PickerConfirmListener : View.OnClickListener {

    // 0: privacy update dialog; 1-4 and any other value: clock-in time pickers
    val mode: Int
    /**
     * Holds the month picker or the MainActivity, depending on the constructor.
     */
    val host: Any
    /**
     * Holds the day picker or the list of privacy updates.
     */
    val items: Any
    /**
     * Holds the hour picker or the shared page counter.
     */
    val state: Any
    /**
     * Holds the minute picker or the WebView that shows update pages.
     */
    val container: Any
    /**
     * Holds the clock-in activity or the privacy dialog's root view, which is searched for the
     * scroll view.
     */
    val anchor: Any
    /**
     * Dismissed at the end of every clock-in click, and in mode 0 only after the last update page.
     */
    val dialog: AlertDialog

    /**
     * The mode picks the activity class that anchor must be: 1 Diet, 2 Finger, 3 Insulin, 4
     * Medicine, and any other value Sport.
     */
    constructor(
        monthPicker: NumberPicker,
        dayPicker: NumberPicker,
        hourPicker: NumberPicker,
        minutePicker: NumberPicker,
        activity: BaseActivity,
        dialog: AlertDialog,
        mode: Int
    ) {
        this.mode = mode
        host = monthPicker
        items = dayPicker
        state = hourPicker
        container = minutePicker
        anchor = activity
        this.dialog = dialog
    }

    /**
     * The index must already be at least 1 and no greater than the list size, because onClick
     * reads updates[index - 1]; with 0 the lookup throws IndexOutOfBoundsException.
     */
    constructor(
        activity: MainActivity,
        updates: List<*>,
        index: Ref.IntRef,
        dialog: AlertDialog,
        webView: WebView,
        dialogView: View
    ) {
        mode = 0
        host = activity
        items = updates
        state = index
        this.dialog = dialog
        container = webView
        anchor = dialogView
    }

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val activity = host as MainActivity
                val viewModel = activity.viewModel
                val index = state as Ref.IntRef
                val updates = items as List<PrivacyUpdate>
                // For example, with three updates and index 1, a click agrees to updates[0], loads
                // updates[1] and moves index to 2. At index 3 it agrees to updates[2], and because
                // that equals the size, the dialog closes.
                val versionId = updates[index.element - 1].versionId
                // The agreement runs asynchronously, and the dialog moves on without waiting for
                // its result. versionId is read before the index changes, so the coroutine agrees
                // to the page that was on screen.
                viewModel.viewModelScope.launch {
                    AgreePrivacyCoroutine(1, viewModel, versionId)()
                }
                if (index.element == updates.size) {
                    val currentViewModel = activity.viewModel
                    // Clears the repository's pending privacy updates once the last page has been
                    // agreed.
                    currentViewModel.repository.privacyUpdates.setValue(null)
                    dialog.dismiss()
                } else {
                    (container as WebView).loadUrl(updates[index.element].contentUrl)
                    index.element += 1
                    val scrollView = (anchor as View).findViewById<NestedScrollView>(R.id.updateProtocolView)
                    // Scrolling by the negated current offsets brings the content back to (0, 0),
                    // so each new page starts at the top.
                    scrollView.smoothScrollBy(0 - scrollView.scrollX, 0 - scrollView.scrollY)
                }
            }
            1 -> {
                val monthPicker = host as NumberPicker
                // Pickers are read as 0-based and shown 1-based with two digits: value 3 gives
                // "04", value 8 gives "09", value 9 gives "10".
                // Hours and minutes show their value: hour 0 gives "00", minute 59 gives "59".
                val month = if (monthPicker.value < 9) {
                    "0${monthPicker.value + 1}"
                } else {
                    "${monthPicker.value + 1}"
                }
                val dayPicker = items as NumberPicker
                val day = if (dayPicker.value < 9) {
                    "0${dayPicker.value + 1}"
                } else {
                    "${dayPicker.value + 1}"
                }
                val hourPicker = state as NumberPicker
                val hour = if (hourPicker.value < 10) {
                    "0${hourPicker.value}"
                } else {
                    "${hourPicker.value}"
                }
                val minutePicker = container as NumberPicker
                val minute = if (minutePicker.value < 10) {
                    "0${minutePicker.value}"
                } else {
                    "${minutePicker.value}"
                }
                // Mode 1 writes to the diet activity's tvTime, cast to TextView.
                val binding = (anchor as DietClockInActivity).binding
                // Builds "MM-dd HH:mm" text. For example, picker values 2, 14, 8, 30 give "03-15
                // 08:30".
                val time = StringBuilder().append(month).append("-").append(day).append(" ").append(hour)
                    .append(":").append(minute).toString()
                (binding.tvTime as TextView).setText(time)
                // Dismissal comes after setText, so the chosen time is visible once the dialog
                // closes.
                dialog.dismiss()
            }
            // Mode 2 formats exactly as mode 1 and targets FingerClockInActivity.
            2 -> {
                val monthPicker = host as NumberPicker
                val month = if (monthPicker.value < 9) {
                    "0${monthPicker.value + 1}"
                } else {
                    "${monthPicker.value + 1}"
                }
                val dayPicker = items as NumberPicker
                val day = if (dayPicker.value < 9) {
                    "0${dayPicker.value + 1}"
                } else {
                    "${dayPicker.value + 1}"
                }
                val hourPicker = state as NumberPicker
                val hour = if (hourPicker.value < 10) {
                    "0${hourPicker.value}"
                } else {
                    "${hourPicker.value}"
                }
                val minutePicker = container as NumberPicker
                val minute = if (minutePicker.value < 10) {
                    "0${minutePicker.value}"
                } else {
                    "${minutePicker.value}"
                }
                // The finger activity's tvTime receives the text, cast to TextView as in mode 1.
                val binding = (anchor as FingerClockInActivity).binding
                val time = StringBuilder().append(month).append("-").append(day).append(" ").append(hour)
                    .append(":").append(minute).toString()
                (binding.tvTime as TextView).setText(time)
                dialog.dismiss()
            }
            // Mode 3 formats exactly as mode 1 and targets InsulinClockInActivity.
            3 -> {
                val monthPicker = host as NumberPicker
                val month = if (monthPicker.value < 9) {
                    "0${monthPicker.value + 1}"
                } else {
                    "${monthPicker.value + 1}"
                }
                val dayPicker = items as NumberPicker
                val day = if (dayPicker.value < 9) {
                    "0${dayPicker.value + 1}"
                } else {
                    "${dayPicker.value + 1}"
                }
                val hourPicker = state as NumberPicker
                val hour = if (hourPicker.value < 10) {
                    "0${hourPicker.value}"
                } else {
                    "${hourPicker.value}"
                }
                val minutePicker = container as NumberPicker
                val minute = if (minutePicker.value < 10) {
                    "0${minutePicker.value}"
                } else {
                    "${minutePicker.value}"
                }
                val binding = (anchor as InsulinClockInActivity).binding
                val time = StringBuilder().append(month).append("-").append(day).append(" ").append(hour)
                    .append(":").append(minute).toString()
                // The insulin screen's field is tvInsulinTime rather than tvTime, and it is set
                // without a cast.
                binding.tvInsulinTime.setText(time)
                dialog.dismiss()
            }
            // Mode 4 formats exactly as mode 1 and targets MedicineClockInActivity.
            4 -> {
                val monthPicker = host as NumberPicker
                val month = if (monthPicker.value < 9) {
                    "0${monthPicker.value + 1}"
                } else {
                    "${monthPicker.value + 1}"
                }
                val dayPicker = items as NumberPicker
                val day = if (dayPicker.value < 9) {
                    "0${dayPicker.value + 1}"
                } else {
                    "${dayPicker.value + 1}"
                }
                val hourPicker = state as NumberPicker
                val hour = if (hourPicker.value < 10) {
                    "0${hourPicker.value}"
                } else {
                    "${hourPicker.value}"
                }
                val minutePicker = container as NumberPicker
                val minute = if (minutePicker.value < 10) {
                    "0${minutePicker.value}"
                } else {
                    "${minutePicker.value}"
                }
                // The medicine activity's tvTime receives the text, cast to TextView.
                val binding = (anchor as MedicineClockInActivity).binding
                val time = StringBuilder().append(month).append("-").append(day).append(" ").append(hour)
                    .append(":").append(minute).toString()
                (binding.tvTime as TextView).setText(time)
                dialog.dismiss()
            }
            else -> {
                // Any mode outside 0 to 4, such as 5 or -1, reaches this branch and needs anchor
                // to be a SportClockInActivity.
                val monthPicker = host as NumberPicker
                val month = if (monthPicker.value < 9) {
                    "0${monthPicker.value + 1}"
                } else {
                    "${monthPicker.value + 1}"
                }
                val dayPicker = items as NumberPicker
                val day = if (dayPicker.value < 9) {
                    "0${dayPicker.value + 1}"
                } else {
                    "${dayPicker.value + 1}"
                }
                val hourPicker = state as NumberPicker
                val hour = if (hourPicker.value < 10) {
                    "0${hourPicker.value}"
                } else {
                    "${hourPicker.value}"
                }
                val minutePicker = container as NumberPicker
                val minute = if (minutePicker.value < 10) {
                    "0${minutePicker.value}"
                } else {
                    "${minutePicker.value}"
                }
                val binding = (anchor as SportClockInActivity).binding
                // No year is written, and the day is not checked against the month. Picker values
                // 1, 30, 23, 5 give "02-31 23:05".
                val time = StringBuilder().append(month).append("-").append(day).append(" ").append(hour)
                    .append(":").append(minute).toString()
                // The sport screen's field is tvSportTime, set without a cast.
                binding.tvSportTime.setText(time)
                dialog.dismiss()
            }
        }
    }

}
