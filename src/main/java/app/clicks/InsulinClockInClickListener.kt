/*
 * Handles every click on the insulin clock-in screen, with the constructor's action code choosing
 * the behaviour: 0 closes the activity, 1 opens the insulin type screen for a result, 2 validates
 * and saves the record, 3 asks for delete confirmation, and any other code opens a bottom
 * month/day/hour/minute picker dialog. Saving and the picker both work from the time text in
 * "MM-dd HH:mm" form: the picker is seeded from it and saving parses it into a timestamp, using
 * the current moment for any part that does not split that way. Saving writes into the view
 * model's current clock-in object, then asks the view model to insert or update it.
 */
package app.clicks

import app.analysis.DialogDismissListener
import androidx.appcompat.app.AlertDialog
import app.font.PickerUtils
import app.viewmodel.PickerConfirmListener
import app.ui.ActivityCallbackListener
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.NumberPicker
import android.widget.TextView
import utils.ToastUtil
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.InsulinActionData
import com.talrivan.cgm.ui.user.clock.InsulinClockInActivity
import com.talrivan.cgm.ui.user.clock.InsulinTypeActivity
import java.time.LocalDateTime
import java.util.Calendar
import kotlin.jvm.internal.Ref
import app.state.AppState

/**
 * One instance is made per button, each with its own action code, and every click reads the
 * activity's binding and view model directly.
 */
class InsulinClockInClickListener(
    private val activity:InsulinClockInActivity,
    private val action:Int
):View.OnClickListener{
    override fun onClick(view: View?) {
        when(action){
            0->{
                activity.finish()
            }
            1->{
                val intent = Intent(activity, InsulinTypeActivity::class.java)
                activity.startActivityForResult(intent,113)
            }
            2->{
                // Only Wi-Fi or cellular transports count as online; no active network gives null
                // capabilities, and any other transport alone, such as Ethernet, also shows the
                // network error and saves nothing.
                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivityManager.activeNetwork
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                if(networkCapabilities == null || !(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR)
                    )){
                    ToastUtil.show(activity, activity.getString(R.string.net_error))
                }
                else {
                    // Name and dose must be given together: a name without a dose, or a dose
                    // without a name, is rejected with a toast, while both empty passes and saves
                    // a blank name with a null dose.
                    if(activity.binding.insulinNameText.text.toString().length == 0 && activity.binding.doseInput.text.toString().length > 0){
                        ToastUtil.show(activity, activity.getString(R.string.error_insulin_name))
                        return
                    }
                    if(activity.binding.insulinNameText.text.toString().isNotEmpty() && activity.binding.doseInput.text.toString().isEmpty()){
                        ToastUtil.show(activity, activity.getString(R.string.error_insulin_dose))
                        return
                    }
                    // With no clock-in object in the view model nothing is saved and no message is
                    // shown; otherwise the fields below are written into that object in place
                    // before it is sent.
                    activity.viewModel.clockInData.value?.let {clockIn->
                        (clockIn.actionData as InsulinActionData).period = when(activity.binding.periodGroup.checkedRadioButtonId){
                            R.id.before_breakfast->1
                            R.id.after_breakfast->2
                            R.id.before_dinner->3
                            R.id.after_dinner->4
                            else-> null
                        }
                        // toFloatOrNull turns text that is not a number, for example "1.2.3", into
                        // a null dose instead of throwing.
                        val dose = activity.binding.doseInput.text.toString()
                        (clockIn.actionData as InsulinActionData).dose = dose.toFloatOrNull()
                        (clockIn.actionData as InsulinActionData).name = activity.binding.insulinNameText.text.toString()
                        // Parses the "MM-dd HH:mm" text: "03-07 14:05" splits into "03-07" and
                        // "14:05", giving month 3, day 7, hour 14, minute 5; a part that does not
                        // split into exactly two pieces keeps the current date or time values.
                        val splitInfo = activity.binding.timeText.text.toString().split(" ")
                        var hour = LocalDateTime.now().hour
                        var minute = LocalDateTime.now().minute
                        var month = LocalDateTime.now().monthValue
                        var day = LocalDateTime.now().dayOfMonth
                        if(splitInfo.size == 2){
                            val dateInfo = splitInfo[0].split("-")
                            if(dateInfo.size == 2){
                                month = dateInfo[0].toInt()
                                day = dateInfo[1].toInt()
                            }
                            val timeInfo = splitInfo[1].split(":")
                            if(timeInfo.size ==2){
                                hour = timeInfo[0].toInt()
                                minute = timeInfo[1].toInt()
                            }
                        }
                        // The text carries no year, so it is taken from AppState.yearSince1900()
                        // plus 1900.
                        val year = AppState.yearSince1900() + 1900
                        val calendar = Calendar.getInstance()
                        calendar[Calendar.YEAR] = year
                        // Calendar months are zero-based, so month 3 from the text becomes index
                        // 2.
                        calendar[Calendar.MONTH] = month - 1
                        calendar[Calendar.DAY_OF_MONTH] = day
                        calendar[Calendar.HOUR_OF_DAY] = hour
                        calendar[Calendar.MINUTE] = minute
                        calendar[Calendar.SECOND] = 0
                        // A time later than now belongs to the previous year.
                        if (calendar.timeInMillis > System.currentTimeMillis()) calendar.add(Calendar.YEAR, -1)
                        clockIn.actionTime = calendar.timeInMillis
                        clockIn.remark = activity.binding.noteInput.text.toString()
                        // A clock-in without an id is new and is inserted; one with an id is
                        // updated. Both calls need the view model's user info loaded, since a null
                        // userId throws at the !! before any request.
                        if(clockIn.id == null){
                            activity.viewModel.insertClockIn(activity.viewModel.userInfo.value?.userId!!,clockIn)
                        }
                        else{
                            activity.viewModel.updateClockIn(activity.viewModel.userInfo.value?.userId!!,clockIn)
                        }
                    }
                }
            }
            
            3->{
                // Only opens the dialog; what happens on confirm is up to the
                // ActivityCallbackListener passed with code 9.
                AppState.showConfirmDialog(activity,
                    activity.getString(R.string.remove_clock_in),
                    activity.getString(R.string.confirm_to_delete),
                    ActivityCallbackListener(activity,9))
            }

            else->{
                activity.binding.noteInput.clearFocus()
                val timeInfo = activity.binding.timeText.text.toString().split(" ")
                // Defaults are zero-padded, so 7 becomes "07" and matches the two-digit labels
                // that indexOf searches in the picker arrays below.
                var originHour = LocalDateTime.now().hour.toString().padStart(2, '0')
                var originMinute = LocalDateTime.now().minute.toString().padStart(2, '0')
                var originMonth = LocalDateTime.now().monthValue.toString().padStart(2, '0')
                var originDay = LocalDateTime.now().dayOfMonth.toString().padStart(2, '0')
                if(timeInfo.size == 2){
                    var timeItem = timeInfo[0].split("-")
                    if(timeItem.size == 2){
                        originMonth = timeItem[0]
                        originDay = timeItem[1]
                    }
                    timeItem = timeInfo[1].split(":")
                    if(timeItem.size == 2){
                        originHour = timeItem[0]
                        originMinute = timeItem[1]
                    }
                }
                val view = LayoutInflater.from(activity).inflate(R.layout.layout_number_picker, null)
                // Not cancelable by back press or outside touch, which leaves the cancel and
                // confirm buttons as the way to close it.
                val builder = AlertDialog.Builder(activity).setView(view).setCancelable(false)
                val alertDialog = builder.create()
                val monthPicker = view.requireViewById<NumberPicker>(R.id.month)
                val dayPicker = view.requireViewById<NumberPicker>(R.id.day)
                val hourPicker = view.requireViewById<NumberPicker>(R.id.hour)
                val minutePicker = view.requireViewById<NumberPicker>(R.id.minute)
                // With wrapping off, scrolling stops at the first and last allowed value instead
                // of cycling, say, from the latest minute back to 00.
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
                // Each picker only offers values up to the current date and time
                val monthArray =
                    Array(LocalDateTime.now().monthValue) { "" }
                // With the current month 3 the labels are "01", "02", "03" and the picker's index
                // range is 0..2, so index i stands for month i+1.
                for (i in 0..LocalDateTime.now().monthValue - 1) {
                    monthArray[i] = if (i < 9) "0" + (i + 1) else "${i + 1}"
                }
                monthPicker.displayedValues = monthArray
                monthPicker.minValue = 0
                monthPicker.maxValue = LocalDateTime.now().monthValue - 1
                // indexOf gives -1 when the seeded month is not offered, for example a month later
                // than the current one, and the picker then falls back to index 0, month 01.
                val indexMonth = monthArray.indexOf(originMonth)
                monthPicker.value = if(indexMonth < 0) 0 else indexMonth
                // The day list stops at today when the seeded month is the current month;
                // otherwise it holds every day of that month in the year from
                // AppState.yearSince1900().
                val maxDay = if(originMonth.toInt() == LocalDateTime.now().monthValue) LocalDateTime.now().dayOfMonth else AppState.daysInMonth(
                    AppState.yearSince1900() + 1900,
                    originMonth.toInt()
                )
                // Each bound is boxed in an IntRef, so the listeners attached below share one
                // mutable object instead of a copied Int.
                val maxDayRef = Ref.IntRef()
                maxDayRef.element = maxDay
                val dayArray = Array(maxDay) { "" }
                for (i in 0..maxDay - 1) {
                    dayArray[i] = if (i < 9) "0" + (i + 1) else "${i + 1}"
                }
                dayPicker.minValue = 0
                dayPicker.maxValue = maxDay - 1
                dayPicker.displayedValues = dayArray
                val indexDay = dayArray.indexOf(originDay)
                dayPicker.value = if(indexDay < 0) 0 else indexDay

                // Hours stop at the current one when the seeded date is today: at 14:xx maxHour is
                // 15, offering "00" to "14"; any other day gets all 24. Only month and day are
                // compared.
                val maxHour = if(originMonth.toInt() == LocalDateTime.now().monthValue && originDay.toInt() == LocalDateTime.now().dayOfMonth) LocalDateTime.now().hour + 1 else 24
                val maxHourRef = Ref.IntRef()
                maxHourRef.element = maxHour
                val hourArray = Array(maxHour){""}
                // Unlike months and days, hour and minute labels start at 0, so index i shows i
                // itself, padded below 10.
                for(i in 0..maxHour - 1){
                    hourArray[i] = if(i < 10) "0$i" else "$i"
                }
                hourPicker.minValue = 0
                hourPicker.maxValue = maxHour - 1
                hourPicker.displayedValues = hourArray
                val indexHour = hourArray.indexOf(originHour)
                hourPicker.value = if(indexHour < 0) 0 else indexHour

                // Minutes are limited only when the seeded date and hour are the current ones: at
                // 14:05 maxMinute is 6, offering "00" to "05"; otherwise all 60.
                val maxMinute = if(originMonth.toInt() == LocalDateTime.now().monthValue && originDay.toInt() == LocalDateTime.now().dayOfMonth && originHour.toInt() == LocalDateTime.now().hour) LocalDateTime.now().minute + 1 else 60
                val maxMinuteRef = Ref.IntRef()
                maxMinuteRef.element = maxMinute
                val minuteArray = Array(maxMinute){""}
                for(i in 0..maxMinute -1){
                    minuteArray[i] = if(i < 10) "0$i" else "$i"
                }
                minutePicker.minValue = 0
                minutePicker.maxValue = maxMinute - 1
                minutePicker.displayedValues = minuteArray
                val indexMinute = minuteArray.indexOf(originMinute)
                minutePicker.value = if(indexMinute < 0) 0 else indexMinute

                // Each listener is given the pickers after its own and their bound refs; the
                // minute picker gets no listener.
                monthPicker.setOnValueChangedListener(
                    ClockInPickerListener(maxDayRef,
                        dayPicker,
                        maxHourRef,
                        hourPicker,
                        maxMinuteRef,
                        minutePicker,0)
                )

                dayPicker.setOnValueChangedListener(
                    ClockTimePickerListener(monthPicker,
                        maxHourRef,
                        hourPicker,
                        maxMinuteRef,
                        minutePicker,
                        0
                    )
                )

                hourPicker.setOnValueChangedListener(
                    ClockMinutePickerListener(maxMinuteRef,
                        monthPicker,
                        dayPicker,
                        minutePicker,
                        0)
                )

                view.requireViewById<TextView>(R.id.cancel_btn).setOnClickListener(DialogDismissListener(alertDialog,1))
                // The picked values are not read in this method; the confirm listener is handed
                // all four pickers, the activity and the dialog.
                view.requireViewById<TextView>(R.id.confirm_btn).setOnClickListener(
                        PickerConfirmListener(monthPicker,
                    dayPicker,
                    hourPicker,
                    minutePicker,
                    activity,
                    alertDialog,
                    3)
                )
                alertDialog.show()
                // Window styling runs after show(), anchoring the dialog to the bottom edge at
                // full width with a height that fits its content.
                val window = alertDialog.window
                window?.let {
                    it.setGravity(Gravity.BOTTOM)
                    it.setBackgroundDrawable(activity.getDrawable(R.drawable.dialog_shape))
                    it.setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT
                    )
                }
            }
        }
    }
}
