/*
 * Handles clicks on the finger-prick clock-in screen. The mode given at construction picks the
 * action: a picture-source sheet, closing the screen, saving the entry, a delete confirmation, or
 * a month/day/hour/minute picker. Saving reads the activity's binding and view model. It checks
 * the typed value against the unit in actionTypeInfo, requires a Wi-Fi or cellular transport,
 * rebuilds a timestamp from the month-day hour:minute text in timeText, then fills the clockInData
 * record and passes it to insertClockIn or updateClockIn. The picker seeds its wheels from the
 * same timeText and caps each wheel at the present moment. Linked listeners share mutable counts,
 * and the confirm button is given all four wheels.
 */
package app.clicks

import androidx.appcompat.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.NumberPicker
import android.widget.TextView
import app.analysis.DialogDismissListener
import app.font.PickerUtils
import app.viewmodel.PickerConfirmListener
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.FingerPrickActionData
import com.talrivan.cgm.ui.user.clock.FingerClockInActivity
import app.ui.ActivityCallbackListener
import app.state.AppState
import kotlin.jvm.internal.Ref
import java.time.LocalDateTime
import java.util.Calendar

/**
 * Mode is read on every click; codes 0 to 3 pick fixed actions and every other value, not only 4,
 * opens the time picker.
 */
class FingerClockClickListener(val activity: FingerClockInActivity,val mode:Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(mode){
            0->{
                // Mode 0 builds the picture-source bottom sheet; the layout is inflated with a
                // null parent because the dialog supplies its own container.
                val rootView = LayoutInflater.from(activity)
                    .inflate(R.layout.pic_dialog, null)
                val builder = AlertDialog.Builder(activity)
                builder.setView(rootView)

                val dialog = builder.create()
                // requireViewById throws when the layout lacks the id, so a renamed view fails at
                // once instead of as a later null.
                val btnBluetoothOption = rootView.requireViewById<TextView>(R.id.btnBluetoothOption)
                val btnDocumentOption = rootView.requireViewById<TextView>(R.id.btnDocumentOption)
                val btnCancel = rootView.requireViewById<TextView>(R.id.tvCancel)

                // 设置点击事件
                btnBluetoothOption.setOnClickListener(
                    PermissionDialogClickListener(activity, dialog, 0)
                )
                // The same dialog goes to both option listeners so each can dismiss it; code 0
                // takes the camera path and code 1 the image picker path.
                btnDocumentOption.setOnClickListener(
                    PermissionDialogClickListener(activity, dialog, 1)
                )
                btnCancel.setOnClickListener(DialogDismissListener(dialog, 29))

                // The window is styled only after show(), once the dialog has created it, so the
                // full-width bottom layout is applied to that window.
                dialog.show()
                // 设置对话框底部显示
                dialog.window?.apply {
                    setGravity(Gravity.BOTTOM)
                    // 设置背景
                    setBackgroundDrawable(activity.getDrawable(R.drawable.shape_qb_dialog))
                    // 设置对话框宽度
                    setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            }
            1->{
                // Mode 1 closes the screen without saving; clockInData is left untouched.
                activity.finish()
            }
            2->{
                // An empty or non-numeric value, such as a lone ".", stops the save with a prompt
                // and nothing is written.
                if (activity.binding.valueInput.text.toString().toFloatOrNull() == null) {
                    utils.ToastUtil.show(activity, activity.getString(R.string.Physical_index))
                } else {
                    // In mg/dL (unit 1) the value must be a whole number, so any "." is rejected,
                    // including a trailing one such as "5.".
                    activity.viewModel.actionTypeInfo.value?.let {
                        // When actionTypeInfo holds no value the let block is skipped, so a
                        // decimal input passes for any unit.
                        if (it.unit == 1 && activity.binding.valueInput.text.toString().endsWith(".")) {
                            utils.ToastUtil.show(activity, activity.getString(R.string.please_input_number))
                            // return leaves onClick itself, not just the let block, so nothing
                            // after this runs.
                            return
                        } else if (it.unit == 1 && activity.binding.valueInput.text.toString()
                                .contains(".")
                        ) {
                            utils.ToastUtil.show(activity, activity.getString(R.string.please_input_number))
                            return
                        }
                    }

                    // Check if the network is connected
                    val connectivityManager =
                        activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // With no active network getNetworkCapabilities gives null, which falls to the
                    // network prompt below; a connection reporting only another transport, such as
                    // Ethernet, is treated the same.
                    val activeNetwork = connectivityManager.activeNetwork
                    val networkCapabilities =
                        connectivityManager.getNetworkCapabilities(activeNetwork)

                    if (networkCapabilities != null && (
                                networkCapabilities.hasTransport(
                                    NetworkCapabilities.TRANSPORT_WIFI
                                ) ||
                                        networkCapabilities.hasTransport(
                                            NetworkCapabilities.TRANSPORT_CELLULAR
                                        )
                                )
                    ) {
                        // If clockInData holds nothing, the click ends here without any prompt.
                        activity.viewModel.clockInData.value?.let {

                            // Default to current time if not set
                            var month: Int = LocalDateTime.now().monthValue
                            var day: Int = LocalDateTime.now().dayOfMonth
                            var hour: Int = LocalDateTime.now().hour
                            var minute: Int = LocalDateTime.now().minute

                            // timeText is split into two space-separated parts; e.g. "03-07 14:05"
                            // gives month 3, day 7, hour 14, minute 5. Any other part count keeps
                            // all four defaults, and the date and time halves fall back
                            // independently.
                            val date = activity.binding.timeText.text.toString().split(" ")
                            if (date.size == 2) {
                                val date1 = date[0].split("-")
                                if (date1.size == 2) {
                                    month = date1[0].toInt()
                                    day = date1[1].toInt()
                                }
                                val time1 = date[1].split(":")
                                if (time1.size == 2) {
                                    hour = time1[0].toInt()
                                    minute = time1[1].toInt()
                                }
                            }
                            // The text carries no year, so it comes from AppState; Calendar months
                            // are zero-based, hence month - 1. E.g. 12-31 23:00 that is still
                            // ahead of now in that year moves back one year.
                            val calendar = Calendar.getInstance().apply {
                                set(Calendar.YEAR, 1900 + AppState.yearSince1900())
                                set(Calendar.MONTH, month - 1) 
                                set(Calendar.DAY_OF_MONTH, day)
                                set(Calendar.HOUR_OF_DAY, hour)
                                set(Calendar.MINUTE, minute)
                                set(Calendar.SECOND, 0)
                                // A time later than now belongs to the previous year.
                                if (timeInMillis > System.currentTimeMillis()) add(Calendar.YEAR, -1)
                            }
                            // The fields are written in place on the object held by clockInData
                            // before it is passed to the view model.
                            it.actionTime = calendar.timeInMillis
                            it.remark = activity.binding.remarkInput.text.toString()
                            // toMutableList makes a new list, so later changes to
                            // activity.selection do not alter the saved record.
                            it.images = activity.selection.toMutableList()
                            (it.actionData as FingerPrickActionData).period = activity.selectedIndex
                            (it.actionData as FingerPrickActionData).value =
                                if (activity.viewModel.actionTypeInfo.value != null && activity.viewModel.actionTypeInfo.value?.unit == 0) {
                                    // For unit 0 the typed value is multiplied by 18 so it is
                                    // stored in the unit-1 scale; 5.5 becomes 99.0. Any other
                                    // unit, or no actionTypeInfo, stores the value as typed.
                                    activity.binding.valueInput.text.toString().toFloat() * 18
                                } else
                                    activity.binding.valueInput.text.toString().toFloat()
                            // A record without an id is inserted as new; one that already has an
                            // id is updated, both under the current user's id.
                            if (it.id == null) {
                                activity.viewModel.insertClockIn(
                                    activity.viewModel.userInfo.value?.userId!!,
                                    it
                                )
                            } else {
                                activity.viewModel.updateClockIn(
                                    activity.viewModel.userInfo.value?.userId!!,
                                    it
                                )
                            }
                        }
                    } else {
                        // Reached when no Wi-Fi or cellular transport is reported; clockInData has
                        // not been modified at this point.
                        utils.ToastUtil.show(activity, activity.getString(R.string.network_board))
                    }
                }
            }
            3->{
                // Mode 3 only opens a confirmation dialog and passes it ActivityCallbackListener
                // with code 8; nothing is removed in this method.
                AppState.showConfirmDialog(
                    activity,
                    activity.getString(R.string.is_delete),
                    activity.getString(R.string.look_at_diary_clock),
                    ActivityCallbackListener(activity, 8)
                )
            }
            else->{
                // Any other mode opens the time picker; the remark field gives up focus before the
                // dialog appears.
                activity.binding.remarkInput.clearFocus() 

                // 默认显示的值
                var month: String = LocalDateTime.now().monthValue.toString().padStart(2, '0')
                var day: String = LocalDateTime.now().dayOfMonth.toString().padStart(2, '0')
                var hour: String = LocalDateTime.now().hour.toString().padStart(2, '0')
                var minute: String = LocalDateTime.now().minute.toString().padStart(2, '0')

                // Parsed parts are kept as raw strings, so they must have the same two-digit
                // padding to be found in the label arrays; otherwise that wheel starts at index 0.
                val date = activity.binding.timeText.text.toString().split(" ")
                if (date.size == 2) {
                    val date1 = date[0].split("-")
                    if (date1.size == 2) {
                        month = date1[0]
                        day = date1[1]
                    }
                    val time1 = date[1].split(":")
                    if (time1.size == 2) {
                        hour = time1[0]
                        minute = time1[1]
                    }
                }
                // 这次测量时间
                val view =
                    LayoutInflater.from(activity).inflate(R.layout.pic_dialog_measurement_time, null)
                var builder = AlertDialog.Builder(activity)
                builder.setView(view)
                // Not cancelable, so back or an outside tap cannot close it; only the cancel and
                // sure buttons do.
                builder.setCancelable(false)
                val dialog = builder.create()
                // mp, dp, hp and hp1 are the wheels bound to np_month, np_day, np_hour and
                // np_minute.
                val mp = view.requireViewById<NumberPicker>(R.id.np_month)
                val dp = view.requireViewById<NumberPicker>(R.id.np_day)
                val hp = view.requireViewById<NumberPicker>(R.id.np_hour)
                val hp1 = view.requireViewById<NumberPicker>(R.id.np_minute)
                // Wrapping is off so a wheel stops at its ends instead of cycling, e.g. from the
                // last month straight back to "01".
                mp.wrapSelectorWheel = false
                dp.wrapSelectorWheel = false
                hp.wrapSelectorWheel = false
                hp1.wrapSelectorWheel = false

                // PickerUtils styling is applied only on API 29 and later; older versions keep the
                // default wheel look.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PickerUtils.applyStyle(mp)
                    PickerUtils.applyStyle(dp)
                    PickerUtils.applyStyle(hp)
                    PickerUtils.applyStyle(hp1)
                }

                // 月
                var MONTH = arrayOfNulls<String>(LocalDateTime.now().monthValue)
                for (i in 0..LocalDateTime.now().monthValue - 1) {
                    if (i < 9) {
                        MONTH[i] = "0${i + 1}"
                    } else {
                        MONTH[i] = "${i + 1}"
                    }
                }
                mp.displayedValues = MONTH
                mp.minValue = 0
                mp.maxValue = MONTH.size - 1
                // A month from the text that is not in this list falls back to index 0, "01".
                mp.value = MONTH.indexOf(month).let { index -> if (index >= 0) index else 0 }

                // 日
                val dayCount = Ref.IntRef()
                // The selected current month offers days up to today. Any other month uses
                // daysInMonth for the current year and the selected month.
                var DAY = if (month.toInt() == LocalDateTime.now().monthValue) {
                    LocalDateTime.now().dayOfMonth
                } else {
                    // Other months get their length from AppState.daysInMonth, using the same year
                    // that saving uses.
                    AppState.daysInMonth(AppState.yearSince1900()+1900, month.toInt())
                }
                // dayCount holds the current length of the day list; this same box is handed to
                // ClockInPickerListener below.
                dayCount.element = DAY
                // Labels are one-based days: index 0 is "01" and index DAY-1 the last day, e.g. 28
                // entries ending at "28".
                var DAYS = arrayOfNulls<String>(DAY)
                for (i in 0..DAY - 1) {
                    if (i < 9) {
                        DAYS[i] = "0${i + 1}"
                    } else {
                        DAYS[i] = "${i + 1}"
                    }
                }
                dp.minValue = 0
                dp.maxValue = DAYS.size - 1
                dp.displayedValues = DAYS
                // A day not in the list, such as the 31st when only 30 days are offered, selects
                // "01".
                var indexDay = DAYS.toMutableList().indexOf("$day")
                if (indexDay < 0) indexDay = 0
                dp.value = indexDay

                // hourCount is likewise a shared box, handed to both ClockInPickerListener and
                // ClockTimePickerListener.
                val hourCount = Ref.IntRef()
                // Only today is limited to the current hour. At 14:xx that gives 15 entries,
                // otherwise 24. The label at index i is i, so the list starts at "00".
                var HOUR =
                    if (month.toInt() == LocalDateTime.now().monthValue && day.toInt() == LocalDateTime.now().dayOfMonth) {
                        LocalDateTime.now().hour + 1
                    } else {
                        24
                    }
                hourCount.element = HOUR
                var HOURS = arrayOfNulls<String>(HOUR)
                for (i in 0..HOUR - 1) {
                    if (i < 10) {
                        HOURS[i] = "0$i"
                    } else {
                        HOURS[i] = "$i"
                    }
                }
                hp.minValue = 0
                hp.maxValue = HOURS.size - 1
                hp.displayedValues = HOURS

                // An hour later than the current hour on today's date is not in the list, so the
                // wheel starts at "00".
                val indexOfH = HOURS.toMutableList().indexOf("${hour}")
                hp.value = if (indexOfH >= 0) indexOfH else 0

                // 分钟
                val minuteCount = Ref.IntRef()
                // The minute list is cut to the current minute only when month, day and hour all
                // match now; otherwise it has 60 entries labelled "00" to "59".
                var MINUTE = if (month.toInt() == LocalDateTime.now().monthValue &&
                    day.toInt() == LocalDateTime.now().dayOfMonth &&
                    hour.toInt() == LocalDateTime.now().hour
                ) {
                    // E.g. at 14:37 with today's date and hour 14 selected, 38 entries "00" to
                    // "37" are offered.
                    LocalDateTime.now().minute + 1
                } else {
                    60
                }
                minuteCount.element = MINUTE
                var MINUTES = arrayOfNulls<String>(MINUTE)
                for (i in 0..MINUTE - 1) {
                    if (i < 10) {
                        MINUTES[i] = "0$i"
                    } else {
                        MINUTES[i] = "$i"
                    }
                }
                hp1.minValue = 0
                hp1.maxValue = (MINUTES.size - 1)

                hp1.displayedValues = MINUTES
                // An unmatched minute string, including one past the current minute, selects "00".
                var indexOfMinutes = MINUTES.toMutableList().indexOf("$minute")
                if (indexOfMinutes < 0) indexOfMinutes = 0
                hp1.value = indexOfMinutes

                // 联动更新日、时、分的可选范围
                mp.setOnValueChangedListener(
                    ClockInPickerListener(dayCount, dp, hourCount, hp, minuteCount, hp1, 0)
                )
                // The day listener gets the month wheel plus the hour and minute boxes, and the
                // hour listener gets the minute box with the month and day wheels. The minute
                // wheel gets no listener.
                dp.setOnValueChangedListener(
                    ClockTimePickerListener(mp, hourCount, hp, minuteCount, hp1, 0)
                )
                hp.setOnValueChangedListener(
                    ClockMinutePickerListener(minuteCount, mp, dp, hp1, 0)
                )

                view.requireViewById<TextView>(R.id.tvCancel).setOnClickListener(
                    DialogDismissListener(dialog, 0)
                )
                // The confirm listener is given all four wheels, the activity and the dialog, with
                // code 2.
                view.requireViewById<TextView>(R.id.tvSure)
                    .setOnClickListener(PickerConfirmListener(mp, dp, hp, hp1, activity, dialog, 2))
                // Same full-width bottom styling as the picture-source sheet, applied after
                // show().
                dialog.show()
                // 设置对话框底部显示
                dialog.window?.apply {
                    setGravity(Gravity.BOTTOM)
                    // 设置背景
                    setBackgroundDrawable(activity.getDrawable(R.drawable.shape_qb_dialog))
                    // 设置对话框宽度
                    setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            }
        }
    }
}
