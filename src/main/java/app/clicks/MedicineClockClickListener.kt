/*
 * Handles taps on the medicine clock-in screen, with the kind given at construction picking the
 * action: 0 closes the screen, 1 saves the form, 2 asks before deleting, 3 opens a
 * month/day/hour/minute picker, and any other kind opens the medicine-adding screen. Saving and
 * the picker both read the time label written as "MM-dd HH:mm", falling back to the current clock
 * for any part that doesn't split into two pieces. Saving writes the label, note, period and the
 * activity's medicine list into the view model's ClockInData, then inserts or updates it. The
 * picker limits each wheel so no time after now can be picked, and shares its limits with the
 * wheel listeners through IntRefs.
 */
package app.clicks

import app.analysis.DialogDismissListener
import androidx.appcompat.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioGroup
import android.widget.TextView
import app.ui.ActivityCallbackListener
import utils.ToastUtil
import com.google.gson.Gson
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.MedicationActionData
import com.talrivan.cgm.ui.user.clock.AddMedicineActivity
import com.talrivan.cgm.ui.user.clock.MedicineClockInActivity
import app.font.PickerUtils
import kotlin.jvm.internal.Ref
import app.state.AppState
import app.viewmodel.PickerConfirmListener
import java.time.LocalDateTime
import java.util.Calendar

class MedicineClockClickListener(
    private val activity: MedicineClockInActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.finish()
            1 -> {
                // Saving needs an active network with a Wi-Fi or cellular transport; no active
                // network or any other transport only shows the offline toast.
                val connectivityManager =
                    activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkCapabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

                if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
                ) {
                    // Nothing happens if the view model holds no ClockInData yet.
                    val data = activity.viewModel.clockInData.value
                    if (data != null) {
                        val binding = activity.binding
                        // Each part defaults to the current clock. The label is split on the
                        // space, then on dash and colon; e.g. "03-07 08:05" gives month 3, day 7,
                        // hour 8, minute 5.
                        val times = (binding.timeText as TextView).text.toString().split(" ")
                        var hour = LocalDateTime.now().hour
                        var minute = LocalDateTime.now().minute
                        var month = LocalDateTime.now().monthValue
                        var day = LocalDateTime.now().dayOfMonth
                        if (times.size == 2) {
                            val mds = times[0].split("-")
                            if (mds.size == 2) {
                                month = mds[0].toInt()
                                day = mds[1].toInt()
                            }
                            val hms = times[1].split(":")
                            if (hms.size == 2) {
                                hour = hms[0].toInt()
                                minute = hms[1].toInt()
                            }
                        }

                        // The label carries no year, so it comes from AppState.yearSince1900() plus 1900;
                        // for example, 125 gives 2025. Seconds are set to 0, but milliseconds keep
                        // the value Calendar.getInstance() captured. A result later than now
                        // belongs to the previous year.
                        val currentYear = AppState.yearSince1900() + 1900
                        val calendar = Calendar.getInstance()
                        calendar.set(Calendar.YEAR, currentYear)  // 设置年份
                        calendar.set(Calendar.MONTH, month - 1)       // 设置月份，0代表1月
                        calendar.set(Calendar.DAY_OF_MONTH, day)  // 设置日期
                        calendar.set(Calendar.HOUR_OF_DAY, hour)     // 设置小时，24小时制
                        calendar.set(Calendar.MINUTE, minute)          // 设置分钟
                        calendar.set(Calendar.SECOND, 0)          // 设置秒
                        if (calendar.timeInMillis > System.currentTimeMillis()) {
                            calendar.add(Calendar.YEAR, -1)
                        }
                        // The record keeps the chosen minute as epoch milliseconds, the value the
                        // callback formats back into the label when data loads.
                        data.actionTime = calendar.timeInMillis
                        data.remark = (binding.noteInput as EditText).text.toString()

                        // With no button checked, or any other id, the stored period stays as it
                        // was.
                        when ((binding.periodGroup as RadioGroup).checkedRadioButtonId) {
                            R.id.breakfastBtn -> (data.actionData as MedicationActionData).period = 1
                            R.id.lunchBtn -> (data.actionData as MedicationActionData).period = 2
                            R.id.dinnerBtn -> (data.actionData as MedicationActionData).period = 3
                            R.id.nightBtn -> (data.actionData as MedicationActionData).period = 4
                        }

                        (data.actionData as MedicationActionData).items =
                            activity.medicines.toMutableList()

                        // The medicine list was copied into the record just above, so later
                        // removals on screen don't touch it. A null id leads to insertClockIn and
                        // any other id to updateClockIn. Both read the user id with !!, which
                        // throws if the view model has no user info.
                        if (data.id == null) {
                            val uid = activity.viewModel.userInfo.value?.userId!!
                            activity.viewModel.insertClockIn(uid, data)
                        } else {
                            val uid = activity.viewModel.userInfo.value?.userId!!
                            activity.viewModel.updateClockIn(uid, data)
                        }
                    }
                } else {
                    ToastUtil.show(activity, activity.getString(R.string.tips_offline))
                }
            }

            // Deletion only asks for confirmation here; the answer goes to an
            // ActivityCallbackListener of kind 10.
            2 -> AppState.showConfirmDialog(
                activity,
                activity.getString(R.string.txt_hint_delete_clock),
                activity.getString(R.string.txt_hint_delete_clock_describe),
                ActivityCallbackListener(
                    activity,
                    10
                )
            )

            // The note field loses focus first, so it isn't focused while the dialog is up.
            3 -> {
                (activity.binding.noteInput as EditText).clearFocus()
                val binding = activity.binding
                val times = (binding.timeText as TextView).text.toString().split(" ")
                // Parts stay strings, zero-padded when taken from the clock, because each wheel is
                // later matched by its text label; e.g. at 9:05 the defaults are "09" and "05".
                var hour = LocalDateTime.now().hour.toString().padStart(2, '0')
                var minute = LocalDateTime.now().minute.toString().padStart(2, '0')
                var month = LocalDateTime.now().monthValue.toString().padStart(2, '0')
                var day = LocalDateTime.now().dayOfMonth.toString().padStart(2, '0')
                if (times.size == 2) {
                    val mds = times[0].split("-")
                    if (mds.size == 2) {
                        month = mds[0]
                        day = mds[1]
                    }
                    val hms = times[1].split(":")
                    if (hms.size == 2) {
                        hour = hms[0]
                        minute = hms[1]
                    }
                }
                val dialogView =
                    LayoutInflater.from(activity).inflate(R.layout.dialog_clock_in_time_picker, null)
                val dialogBuilder = AlertDialog.Builder(activity)
                // content view and non-cancelable flag on the dialog parameters
                dialogBuilder.setView(dialogView)
                dialogBuilder.setCancelable(false)
                val dialog = dialogBuilder.create()

                val monthPicker = dialogView.requireViewById<NumberPicker>(R.id.monthPicker)
                val dayPicker = dialogView.requireViewById<NumberPicker>(R.id.dayPicker)
                val hourPicker = dialogView.requireViewById<NumberPicker>(R.id.hourPicker)
                val minutePicker = dialogView.requireViewById<NumberPicker>(R.id.minutePicker)
                // Wheels don't wrap, so scrolling past the last allowed value can't jump back to
                // the first. The extra styling is applied only on Android 10 (API 29) and later.
                monthPicker.wrapSelectorWheel = false
                dayPicker.wrapSelectorWheel = false
                hourPicker.wrapSelectorWheel = false
                minutePicker.wrapSelectorWheel = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PickerUtils.applyStyle(monthPicker)
                    PickerUtils.applyStyle(dayPicker)
                    PickerUtils.applyStyle(hourPicker)
                    PickerUtils.applyStyle(minutePicker)
                }

                // Only months up to the current one are offered: in May the wheel holds "01" to
                // "05" at indexes 0 to 4. A label month not among them selects index 0.
                val monthValue = LocalDateTime.now().monthValue
                val months = Array<String>(monthValue) { "" }
                for (i in 0..LocalDateTime.now().monthValue - 1) {
                    if (i < 9) {
                        months[i] = "0${i + 1}"
                    } else {
                        months[i] = "${i + 1}"
                    }
                }
                monthPicker.displayedValues = months
                monthPicker.minValue = 0
                monthPicker.maxValue = monthValue - 1
                monthPicker.value = months.indexOf(month).let { if (it < 0) 0 else it }

                // The maximum counts live in IntRefs, mutable boxes handed to the value-change
                // listeners created below, so this code and those listeners hold the same counters
                // rather than copies.
                val maxDayRef = Ref.IntRef()
                var dayValue = 0
                // Days stop at today when the label month is the current month; otherwise the
                // count comes from AppState.daysInMonth for the current year. E.g. on 14 March
                // with a March label there are 14 entries, "01" to "14".
                if (month.toInt() == LocalDateTime.now().monthValue) {
                    dayValue = LocalDateTime.now().dayOfMonth
                } else {
                    dayValue = AppState.daysInMonth(
                        AppState.yearSince1900() + 1900, month.toInt()
                    )
                }
                maxDayRef.element = dayValue
                val dayValues = Array<String>(dayValue) { "" }
                // Day labels are index + 1: index 8 shows "09" and index 9 shows "10".
                for (i in 0..dayValue - 1) {
                    if (i < 9) {
                        dayValues[i] = "0${i + 1}"
                    } else {
                        dayValues[i] = "${i + 1}"
                    }
                }
                dayPicker.minValue = 0
                dayPicker.maxValue = dayValue - 1
                dayPicker.displayedValues = dayValues
                dayPicker.value = dayValues.indexOf(day).let { if (it < 0) 0 else it }

                val maxHourRef = Ref.IntRef()
                var hourValue = 0
                // Hours stop at the current one only when the label date is today: at 14:30 there
                // are 15 entries, "00" to "14"; any other day gets all 24.
                if (month.toInt() == LocalDateTime.now().monthValue && day.toInt() == LocalDateTime.now().dayOfMonth) {
                    hourValue = LocalDateTime.now().hour + 1
                } else {
                    hourValue = 24
                }
                maxHourRef.element = hourValue
                // A label is its index: with 24 hours, index 0 shows "00" and the last shows
                // "23", and a stored hour "08" selects index 8.
                val hourValues = Array<String>(hourValue) { "" }
                for (i in 0..hourValue - 1) {
                    if (i < 10) {
                        hourValues[i] = "0$i"
                    } else {
                        hourValues[i] = "$i"
                    }
                }
                hourPicker.minValue = 0
                hourPicker.maxValue = hourValue - 1
                hourPicker.displayedValues = hourValues
                hourPicker.value = hourValues.indexOf(hour).let { if (it < 0) 0 else it }

                val maxMinuteRef = Ref.IntRef()
                var minuteValue = 0
                // Minutes are capped only when the label's date and hour match now: at 14:30 that
                // day the wheel holds "00" to "30", 31 entries; otherwise all 60.
                if (month.toInt() == LocalDateTime.now().monthValue && day.toInt() == LocalDateTime.now().dayOfMonth && hour.toInt() == LocalDateTime.now().hour) {
                    minuteValue = LocalDateTime.now().minute + 1
                } else {
                    minuteValue = 60
                }
                maxMinuteRef.element = minuteValue
                val minuteValues = Array<String>(minuteValue) { "" }
                for (i in 0..minuteValue - 1) {
                    if (i < 10) {
                        minuteValues[i] = "0$i"
                    } else {
                        minuteValues[i] = "$i"
                    }
                }
                minutePicker.minValue = 0
                minutePicker.maxValue = minuteValue - 1
                minutePicker.displayedValues = minuteValues
                minutePicker.value =
                    minuteValues.indexOf(minute).let { if (it < 0) 0 else it }

                // Each listener gets the finer wheels and their shared limits: the month listener
                // gets day, hour and minute; the day listener gets hour and minute plus the month
                // wheel; the hour listener gets minute plus month and day. The minute wheel has no
                // listener.
                monthPicker.setOnValueChangedListener(ClockInPickerListener(maxDayRef, dayPicker, maxHourRef, hourPicker, maxMinuteRef, minutePicker, 0))
                dayPicker.setOnValueChangedListener(ClockTimePickerListener(monthPicker, maxHourRef, hourPicker, maxMinuteRef, minutePicker, 0))
                hourPicker.setOnValueChangedListener(ClockMinutePickerListener(maxMinuteRef, monthPicker, dayPicker, minutePicker, 0))
                // Since the dialog isn't cancelable, the back key and outside taps don't close it;
                // closing is left to these two button listeners, and confirm is given all four
                // wheels and the activity.
                dialogView.requireViewById<TextView>(R.id.dialogClockCancel).setOnClickListener(DialogDismissListener(dialog, 3))
                dialogView.requireViewById<TextView>(R.id.dialogClockConfirm).setOnClickListener(PickerConfirmListener(monthPicker, dayPicker, hourPicker, minutePicker, activity, dialog, 4))
                dialog.show()
                // Window settings are applied once the dialog is shown: it sits at the bottom,
                // full width, over a transparent background; a null window skips them.
                val window = dialog.window
                window?.apply {
                    setGravity(Gravity.BOTTOM)
                    setBackgroundDrawable(activity.getDrawable(R.drawable.transparent))
                    setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }
            else -> {
                // The current medicine list travels as JSON under "medicines", and the result
                // returns to the activity with request code 113.
                val intent = Intent(Intent(activity, AddMedicineActivity::class.java))
                intent.putExtra("medicines", Gson().toJson(activity.medicines))
                activity.startActivityForResult(intent, 113)
            }
        }
    }
}
