/*
 * Handles taps on the sport clock-in screen, with the branch picked by the action code given at
 * construction. Code 0 closes the screen and 1 checks the form and saves the record through the
 * view model. Code 2 asks before abandoning the edit, 3 opens a month/day/hour/minute picker
 * dialog, and any other code opens the sport type list for a result. Saving and the picker both
 * read the time text as "MM-dd HH:mm" and fall back to the current time for any part that does not
 * split into two pieces. The picker wheels are sized so that no time later than now can be picked.
 * Their change listeners get the other pickers and IntRef holders that carry each wheel's current
 * length.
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
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import app.viewmodel.PickerConfirmListener
import app.font.PickerUtils
import app.state.AppState
import app.ui.ActivityCallbackListener
import utils.ToastUtil
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.ExerciseActionData
import com.talrivan.cgm.ui.user.clock.SportClockInActivity
import com.talrivan.cgm.ui.user.clock.SportTypeActivity
import java.time.LocalDateTime
import java.util.Calendar
import kotlin.jvm.internal.Ref

/**
 * The action code is fixed for the instance, and every code outside 0 to 3 goes to the else
 * branch.
 */
class SportClockInClickListener(private val activity: SportClockInActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }
            1 -> {
                // 网络不好
                val isNetConnect = activity.let { context ->
                    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // Only Wi-Fi or cellular transports count as connected. A null capabilities
                    // object, such as when there is no active network, or any other transport is
                    // treated as offline.
                    val networkCapabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                    networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR
                    ))
                }
                // The click returns before any field is read, so nothing is stored while offline.
                if (!isNetConnect) {
                    ToastUtil.show(activity, activity.getString(R.string.net_bad_hint))
                    return
                }
                // 内容为空
                if (activity.binding.sportNameInput.text.toString().isEmpty()) {
                    ToastUtil.show(activity, activity.getString(R.string.empty_content_hint))
                    return
                } else {
                    val cdata = activity.viewModel.clockInData.value
                    // If the view model holds no clock-in data, the click does nothing and shows
                    // no toast.
                    if (cdata != null) {
                        // The text is split on one space. For example, "03-15 08:05" gives
                        // ["03-15", "08:05"], which yields month 3, day 15, hour 8 and minute 5.
                        // Pieces that are not digits make toInt throw NumberFormatException.
                        val time = activity.binding.timeText.text.toString().split(" ")
                        // 转为日期
                        val now = LocalDateTime.now()
                        var hour: Int = now.hour
                        var minute: Int = now.minute
                        var month: Int = now.monthValue
                        var day: Int = now.dayOfMonth
                        if (time.size == 2) {
                            val date = time[0].split("-")
                            if (date.size == 2) {
                                month = date[0].toInt()
                                day = date[1].toInt()
                            }
                            val dtime = time[1].split(":")
                            if (dtime.size == 2) {
                                hour = dtime[0].toInt()
                                minute = dtime[1].toInt()
                            }
                        }
                        // The time text carries no year, so the year comes from
                        // AppState.yearSince1900() plus 1900.
                        val cyear = AppState.yearSince1900() + 1900
                        val calendar: Calendar = Calendar.getInstance()
                        calendar.set(Calendar.YEAR, cyear)
                        calendar.set(Calendar.MONTH, month - 1)
                        calendar.set(Calendar.DAY_OF_MONTH, day)
                        calendar.set(Calendar.HOUR_OF_DAY, hour)
                        calendar.set(Calendar.MINUTE, minute)
                        calendar.set(Calendar.SECOND, 0)
                        // A time later than now belongs to the previous year.
                        if (calendar.timeInMillis > System.currentTimeMillis()) calendar.add(Calendar.YEAR, -1)
                        // Example: at 10 Jan, the text "12-31 23:00" first lands on 31 Dec of this
                        // year. That is later than now, so the rollback moves it to 31 Dec of last
                        // year before it is stored as epoch milliseconds.
                        cdata.actionTime = calendar.timeInMillis
                        cdata.remark = (activity.binding.noteInput as EditText).text.toString()
                        // actionData must be an ExerciseActionData, or the cast throws
                        // ClassCastException.
                        val data = (cdata.actionData as ExerciseActionData)
                        data.sportType = activity.binding.sportNameInput.text.toString()
                        // Empty duration or calories text is stored as null. Non-empty text is
                        // parsed with toInt or toFloat, which throw on text that does not parse.
                        val duration = (activity.binding.durationInput as EditText).text.toString()
                        (cdata.actionData as ExerciseActionData).duration = if (duration.isNotEmpty()) duration.toInt() else null
                        val calories = (activity.binding.caloriesInput as EditText).text.toString()
                        (cdata.actionData as ExerciseActionData).calories = if (calories.isNotEmpty()) calories.toFloat() else null
                        // A null id marks a record that has not been saved yet, so it is inserted;
                        // any other record is updated. Both paths need a loaded user, because !!
                        // throws when userInfo or its userId is null.
                        if (cdata.id == null) {
                            val selecteduid = activity.viewModel.userInfo.value?.userId
                            activity.viewModel.insertClockIn(selecteduid!!, cdata)
                        } else {
                            val selecteduid = activity.viewModel.userInfo.value?.userId
                            activity.viewModel.updateClockIn(selecteduid!!, cdata)
                        }
                    }
                }
            }
            2 -> {
                val title = activity.getString(R.string.abandon_edit_title)
                val message = activity.getString(R.string.abandon_edit_content)
                // Nothing is abandoned here. The dialog's answer is handed to
                // ActivityCallbackListener with code 13.
                AppState.showConfirmDialog(activity, title, message, ActivityCallbackListener(activity, 13))
            }
            3 -> {
                // 点击时间的处理
                val alertDialogBuilder: AlertDialog.Builder
                val alertDialog: AlertDialog

                (activity.binding.noteInput as EditText).clearFocus()
                val time = activity.binding.timeText.text.toString().split(" ")
                val now = LocalDateTime.now()
                // Unlike the save path, the parts are kept as two-digit strings, so indexOf can
                // match them against the wheel labels. For example, hour 7 becomes "07". A text
                // part such as "7" matches no label and leaves its wheel at index 0.
                var hour = now.hour.toString().padStart(2, '0')
                var minute = now.minute.toString().padStart(2, '0')
                var month = now.monthValue.toString().padStart(2, '0')
                var day = now.dayOfMonth.toString().padStart(2, '0')
                if (time.size == 2) {
                    val date = time[0].split("-")
                    if (date.size == 2) {
                        month = date[0]
                        day = date[1]
                    }
                    val dtime = time[1].split(":")
                    if (dtime.size == 2) {
                        hour = dtime[0]
                        minute = dtime[1]
                    }
                }

                val dialogView = LayoutInflater.from(activity).inflate(R.layout.panel_clock_in_time_picker, null)
                alertDialogBuilder = AlertDialog.Builder(activity)
                // Because the dialog is not cancelable, a back press or an outside touch does not
                // dismiss it; only its own buttons close it.
                alertDialogBuilder.setView(dialogView).setCancelable(false)

                alertDialog = alertDialogBuilder.create()

                val picker1 = dialogView.requireViewById<NumberPicker>(R.id.picker1) //月
                val picker2 = dialogView.requireViewById<NumberPicker>(R.id.picker2) //日
                val picker3 = dialogView.requireViewById<NumberPicker>(R.id.picker3) //时
                val picker4 = dialogView.requireViewById<NumberPicker>(R.id.picker4) //分

                picker1.wrapSelectorWheel = false
                picker2.wrapSelectorWheel = false
                picker3.wrapSelectorWheel = false
                picker4.wrapSelectorWheel = false

                // PickerUtils styling is applied only on API 29 and above.
                if (Build.VERSION.SDK_INT >= 29) {
                    PickerUtils.applyStyle(picker1)
                    PickerUtils.applyStyle(picker2)
                    PickerUtils.applyStyle(picker3)
                    PickerUtils.applyStyle(picker4)
                }

                //月份设置值，截至当月
                val monthss = arrayOfNulls<String>(LocalDateTime.now().monthValue)
                // Index i shows month i+1, and i <= 8 adds a leading zero, so index 8 shows "09"
                // and index 9 shows "10". In October the wheel holds ten entries, "01" to "10".
                for (i in 0 until LocalDateTime.now().monthValue) {
                    if (i <= 8) {
                        monthss[i] = "0${i + 1}"
                    } else {
                        monthss[i] = "${i + 1}"
                    }
                }
                picker1.displayedValues = monthss
                picker1.minValue = 0
                picker1.maxValue = monthss.size - 1
                // 选中的月份
                val monthindex = monthss.indexOf(month)
                // A month missing from the labels, such as a later month from last year, selects
                // index 0.
                picker1.value = if (monthindex < 0) 0 else monthindex

                //日期设置
                val dayTag = Ref.IntRef()
                // In the current month the day wheel stops at today. For any other month it gets
                // that month's full length from AppState.daysInMonth for the same year. For
                // example, on 15 March, "03" gives 15 days.
                var daysLength = if (month.toInt() == LocalDateTime.now().monthValue) {
                    LocalDateTime.now().dayOfMonth //当月的最大日期
                } else {
                    AppState.daysInMonth(AppState.yearSince1900() + 1900, month.toInt()) //返回某个月的天数
                }
                // dayTag stores the wheel's length, not its last index, while daysLength is
                // decremented just below to become that last index.
                dayTag.element = daysLength

                val dayss1 = arrayOfNulls<String>(daysLength)
                daysLength--
                for (i in 0..daysLength) {
                    if (i <= 8) {
                        dayss1[i] = "0${i + 1}"
                    } else {
                        dayss1[i] = "${i + 1}"
                    }
                }
                picker2.minValue = 0
                picker2.maxValue = daysLength
                picker2.displayedValues = dayss1
                // 选中的日期
                val dindex = dayss1.indexOf(day)
                picker2.value = if (dindex < 0) 0 else dindex
                val hourTag = Ref.IntRef()

                // Only for today is the hour wheel cut to now.hour + 1 entries; every other day
                // gets 24. For example, at 14:30 today it shows "00" to "14".
                var hourLength =
                    if (month.toInt() == LocalDateTime.now().monthValue && day.toInt() == LocalDateTime.now().dayOfMonth) {
                        now.hour + 1
                    } else 24
                hourTag.element = hourLength

                val hours1 = arrayOfNulls<String>(hourLength)
                hourLength--
                for (i in 0..hourLength) {
                    // Hours and minutes start at 0, so they pad up to i <= 9. Months and days
                    // start at 1, which is why those loops pad up to i <= 8.
                    if (i <= 9) {
                        hours1[i] = "0$i"
                    } else {
                        hours1[i] = "$i"
                    }
                }
                picker3.minValue = 0
                picker3.maxValue = hourLength
                picker3.displayedValues = hours1
                // 选中的时针
                val hindex = hours1.indexOf(hour)
                picker3.value = if (hindex < 0) 0 else hindex

                val minuteTag = Ref.IntRef()
                // The minute wheel is cut to now.minute + 1 entries only when the month, day and
                // hour all match now. For example, at 14:30 today it shows "00" to "30".
                var minuteLength =
                    if (month.toInt() == LocalDateTime.now().monthValue && day.toInt() == LocalDateTime.now().dayOfMonth &&
                        hour.toInt() == LocalDateTime.now().hour
                    ) {
                        now.minute + 1
                    } else 60
                minuteTag.element = minuteLength

                val minute1 = arrayOfNulls<String>(minuteLength)
                minuteLength--
                for (i in 0..minuteLength) {
                    if (i <= 9) {
                        minute1[i] = "0$i"
                    } else {
                        minute1[i] = "$i"
                    }
                }
                picker4.minValue = 0
                picker4.maxValue = minuteLength
                picker4.displayedValues = minute1
                // 选中的分钟
                val mindex = minute1.indexOf(minute)
                picker4.value = if (mindex < 0) 0 else mindex

                // 相互之间联系，一改全改，时间计算
                picker1.setOnValueChangedListener(ClockInPickerListener(dayTag, picker2, hourTag, picker3, minuteTag, picker4, 0))
                // The month wheel's listener gets the day, hour and minute wheels with all three
                // length holders. The day wheel's listener gets the month, hour and minute wheels,
                // and the hour wheel's gets the month, day and minute wheels. The minute wheel has
                // no listener, since no other wheel is derived from it.
                picker2.setOnValueChangedListener(ClockTimePickerListener(picker1, hourTag, picker3, minuteTag, picker4, 0))
                picker3.setOnValueChangedListener(ClockMinutePickerListener(minuteTag, picker1, picker2, picker4, 0))

                // Cancel hands the dialog to DialogDismissListener with code 6. Confirm passes all
                // four wheels, the activity and the dialog to PickerConfirmListener with code 5.
                dialogView.requireViewById<TextView>(R.id.txt_cancel).setOnClickListener(DialogDismissListener(alertDialog, 6))

                dialogView.requireViewById<TextView>(R.id.txt_confirm)
                    .setOnClickListener(PickerConfirmListener(picker1, picker2, picker3, picker4, activity, alertDialog, 5))

                // The window is adjusted after show(). The values -1 and -2 are MATCH_PARENT and
                // WRAP_CONTENT, so the panel spans the screen width at the bottom and is as tall
                // as its content.
                alertDialog.show()
                alertDialog.window?.let {
                    it.setGravity(Gravity.BOTTOM)
                    it.setBackgroundDrawable(activity.getDrawable(R.drawable.dialog_round_rect))
                    it.setLayout(-1, -2)
                }
            }
            else -> {
                // SportTypeActivity returns the chosen name in the "name" extra with RESULT_OK,
                // and request code 113 marks that result.
                activity.startActivityForResult(Intent(activity, SportTypeActivity::class.java), 113)
            }
        }
    }
}
