/*
 * Handles every click on the diet clock-in screen, choosing the branch by the action code fixed
 * when the listener is built. Code 0 opens a bottom photo-source sheet and 1 closes the screen.
 * Code 2 checks connectivity, then copies the form into the view model's clock-in item and inserts
 * or updates it. Code 3 asks for delete confirmation, 4 opens a month/day/hour/minute picker that
 * stops at the present moment, and any other code starts the food screen. Branches 2 and 4 both
 * read the time text as "MM-dd HH:mm" and use the current clock for any part they cannot split
 * out.
 */
package app.clicks

import androidx.appcompat.app.AlertDialog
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
import app.analysis.DialogDismissListener
import app.ui.ActivityCallbackListener
import app.state.AppState
import app.font.PickerUtils
import app.viewmodel.PickerConfirmListener
import com.google.gson.Gson
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.MealActionData
import com.talrivan.cgm.ui.user.clock.AddFoodActivity
import com.talrivan.cgm.ui.user.clock.DietClockInActivity
import java.time.LocalDateTime
import java.util.Calendar
import kotlin.jvm.internal.Ref

/**
 * One instance serves one action, so each view gets its own listener carrying its code; any code
 * outside 0–4 falls through to the add-food branch.
 */
class DietClockInClickListener(val activity: DietClockInActivity, val action: Int): View.OnClickListener{
    override fun onClick(view: View) {
        when(action){
            // 上传图片
            0 -> {
                // 加载自定义布局
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_portrait_upload, null)
                val dialogBuilder = AlertDialog.Builder(activity).apply {
                    setView(dialogView)
                }
                val alertDialog = dialogBuilder.create()
                // requireViewById throws instead of returning null, so a layout missing any of
                // these ids fails here rather than later.
                val btnTakePhoto = dialogView.requireViewById<TextView>(R.id.btn_take_photo)
                val btnOpenAlbum = dialogView.requireViewById<TextView>(R.id.btn_open_album)
                val btnCancelUpload = dialogView.requireViewById<TextView>(R.id.cancel_button)
                // 设置点击拍照选项的监听器
                btnTakePhoto.setOnClickListener(PhotoSourceClickListener(activity, alertDialog, 0))
                btnOpenAlbum.setOnClickListener(PhotoSourceClickListener(activity, alertDialog, 1))
                btnCancelUpload.setOnClickListener(DialogDismissListener(alertDialog, 27))
                alertDialog.show()
                val window = alertDialog.window
                // The window is null-checked, so if it is absent the sheet keeps its default
                // placement; otherwise it is pinned to the bottom, full width and content height.
                window?.apply {
                    setGravity(Gravity.BOTTOM)
                    setBackgroundDrawable(activity.getDrawable(R.drawable.dialog_bottom_background)) // 自定义背景
                    setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

                }
            }
            // 返回事件
            1 -> {
                activity.finish()
            }
            // 保存事件
            2 -> {
                // 检查网络连接
                val isNetworkConnected = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // With no active network the capabilities are null and isConnected becomes false.
                // Only Wi-Fi or cellular transport counts as connected, so an Ethernet-only link
                // is rejected too.
                val activeNetwork: android.net.NetworkCapabilities? = isNetworkConnected.getNetworkCapabilities(isNetworkConnected.activeNetwork)
                val isConnected = activeNetwork?.run {
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                } ?: false

                if (!isConnected) {
                    utils.ToastUtil.show(activity, activity.getString(R.string.not_connected))
                    // Returning here leaves the clock-in item untouched; the toast is the only
                    // feedback.
                    return
                }


                // 将当前时间传递到数据中
                val clockInItem = activity.viewModel.clockInData.value
                // If the view model holds no item, the save does nothing and shows no message.
                clockInItem?.let{it->
                    // 日期时间处理
                    val currentDateTimeString = activity.binding.timeText.text.toString()
                    // Every part defaults to the current clock, and each half of the text is
                    // checked on its own. For example, "03-07 08:05" gives month 3, day 7, hour 8,
                    // minute 5, while text with no single space keeps all four current values. A
                    // part that is not numeric makes toInt throw.
                    val splitString = currentDateTimeString.split(" ");
                    var hour = LocalDateTime.now().hour
                    var minute = LocalDateTime.now().minute
                    var month = LocalDateTime.now().monthValue
                    var day = LocalDateTime.now().dayOfMonth
                    if(splitString.size == 2){
                        val dateSplit = splitString[0].split("-")
                        if(dateSplit.size == 2 ){
                            month = dateSplit[0].toInt()
                            day = dateSplit[1].toInt()
                        }
                        var timeSplit = splitString[1].split(":")
                        if(timeSplit.size == 2){
                            hour = timeSplit[0].toInt()
                            minute = timeSplit[1].toInt()
                        }
                    }

                    // Only month, day, hour and minute come from the text; the year is
                    // AppState.yearSince1900() plus 1900.
                    val adjustedYear = AppState.yearSince1900() + 1900
                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.YEAR, adjustedYear)
                    // Calendar months are zero-based, so the text month 3 is stored as index 2.
                    calendar.set(Calendar.MONTH, month - 1)
                    calendar.set(Calendar.DAY_OF_MONTH, day)
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                    calendar.set(Calendar.MINUTE, minute)
                    calendar.set(Calendar.SECOND, 0)
                    // A time later than now belongs to the previous year.
                    if (calendar.timeInMillis > System.currentTimeMillis()) calendar.add(Calendar.YEAR, -1)
                    // For example, saving on 01-05 with the text "12-30 20:00" first resolves to
                    // December of the current year, which is ahead of now, so the stored time
                    // falls in the previous December.
                    val timeMillis = calendar.timeInMillis
                    it.actionTime = timeMillis

                    it.remark = activity.binding.remarkEdit.text.toString()
                    // toList copies the activity's lists, so later edits on the screen do not
                    // alter the saved item.
                    it.images = activity.selection.toList()
                    // The cast throws if this item's action data is not meal data.
                    val actionData = it.actionData as MealActionData
                    actionData.foods = activity.foods.toList()
                    // Each branch reads clockInData.value again and sets mealType on that item to
                    // 1–4. When no button is checked, RadioGroup reports -1 and mealType keeps its
                    // previous value.
                    when(activity.binding.mealTypeGroup.checkedRadioButtonId){
                        R.id.mealTypeButton1 -> {
                            activity.viewModel.clockInData.value?.let {
                                val actionData = it.actionData as MealActionData
                                actionData.mealType = 1
                            }
                        }
                        R.id.mealTypeButton2 -> {
                            activity.viewModel.clockInData.value?.let {
                                val actionData = it.actionData as MealActionData
                                actionData.mealType = 2
                            }
                        }
                        R.id.mealTypeButton3 -> {
                            activity.viewModel.clockInData.value?.let {
                                val actionData = it.actionData as MealActionData
                                actionData.mealType = 3
                            }
                        }
                        R.id.mealTypeButton4 -> {
                            activity.viewModel.clockInData.value?.let {
                                val actionData = it.actionData as MealActionData
                                actionData.mealType = 4
                            }
                        }
                    }

                    // A null id sends the item to insertClockIn, and any other id to
                    // updateClockIn, both with the same user id.
                    if(it.id == null){
                        // The !! throws when userInfo or its userId is null, so saving needs a
                        // loaded user.
                        val userId = activity.viewModel.userInfo.value?.userId!!
                        activity.viewModel.insertClockIn(userId, it)
                    }else{
                        val userId = activity.viewModel.userInfo.value?.userId!!
                        activity.viewModel.updateClockIn(userId, it)
                    }
                }

            }
            // 删除事件
            3 -> {
                // Nothing is deleted in this branch; the dialog hands a confirmation to
                // ActivityCallbackListener with code 7.
                AppState.showConfirmDialog(
                    activity,
                    activity.getString(R.string.clock_in_diet_delete_title),
                    activity.getString(R.string.clock_in_diet_delete_desc),
                    ActivityCallbackListener(activity, 7)
                )
            }
            // 时间选项
            4 -> {
                // Focus leaves the remark field before the picker opens.
                activity.binding.remarkEdit.clearFocus()
                // 时间配置
                // 重新拉取时间
                val currentDateTimeString = activity.binding.timeText.text.toString()
                // Values stay as strings so indexOf can match them against the picker labels; a
                // value read from the clock rather than the text is zero-padded as they are.
                val splitString = currentDateTimeString.split(" ")
                var hour = LocalDateTime.now().hour.toString().padStart(2, '0')
                var minute = LocalDateTime.now().minute.toString().padStart(2, '0')
                var month = LocalDateTime.now().monthValue.toString().padStart(2, '0')
                var day = LocalDateTime.now().dayOfMonth.toString().padStart(2, '0')
                if(splitString.size == 2){
                    val dateSplit = splitString[0].split("-")
                    if(dateSplit.size == 2 ){
                        month = dateSplit[0]
                        day = dateSplit[1]
                    }
                    val timeSplit = splitString[1].split(":")
                    if(timeSplit.size == 2){
                        hour = timeSplit[0]
                        minute = timeSplit[1]
                    }
                }


                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_date_time_picker, null)
                val dialogBuilder = AlertDialog.Builder(activity).apply {
                    setView(dialogView)
                    // The sheet cannot be closed by back or by tapping outside; only its cancel
                    // and confirm buttons close it.
                    setCancelable(false)
                }
                val dialog = dialogBuilder.create()
                // 月份设置
                var monthNumberPicker = dialogView.requireViewById<NumberPicker>(R.id.monthNumberPicker)
                // 日期设置
                var dayNumberPicker = dialogView.requireViewById<NumberPicker>(R.id.dayNumberPicker)
                // 小时设置
                var hourNumberPicker = dialogView.requireViewById<NumberPicker>(R.id.hourNumberPicker)
                // 分钟设置
                var minuteNumberPicker = dialogView.requireViewById<NumberPicker>(R.id.minuteNumberPicker)

                // Without wrapping, each wheel stops at its ends, so the month wheel cannot roll
                // from the current month back to January.
                monthNumberPicker.wrapSelectorWheel = false
                dayNumberPicker.wrapSelectorWheel = false
                hourNumberPicker.wrapSelectorWheel = false
                minuteNumberPicker.wrapSelectorWheel = false

                // The custom picker style is applied only on Android 10 (API 29) and above; older
                // devices keep the default look.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    PickerUtils.applyStyle(monthNumberPicker)
                    PickerUtils.applyStyle(dayNumberPicker)
                    PickerUtils.applyStyle(hourNumberPicker)
                    PickerUtils.applyStyle(minuteNumberPicker)
                }

                // 月份设置
                var monthList = arrayOfNulls<String>(LocalDateTime.now().monthValue )
                for (index in 0 until LocalDateTime.now().monthValue ) {
                    if (index < 9) {
                        monthList[index] = "0${(index + 1)}"
                    } else {
                        monthList[index] = (index + 1).toString()
                    }
                }
                monthNumberPicker.displayedValues = monthList

                monthNumberPicker.minValue = 0
                monthNumberPicker.maxValue = monthList.size - 1
                // A text month missing from the list, such as one later than now, falls back to
                // index 0, which is January.
                val monthIndex = monthList.indexOf(month)
                monthNumberPicker.value = if (monthIndex >= 0) monthIndex else 0



                // 日期配置
                var dayList = arrayOfNulls<String>(if (Integer.parseInt(month) == LocalDateTime.now().monthValue) LocalDateTime.now().dayOfMonth else  AppState.daysInMonth(AppState.yearSince1900() + 1900, Integer.parseInt(month)))
                for (index in 0 until dayList.size) {
                    if (index < 9) {
                        dayList[index] = "0${index + 1}"
                    } else {
                        dayList[index] = (index + 1).toString()
                    }
                }
                dayNumberPicker.minValue = 0
                dayNumberPicker.maxValue = dayList.size - 1
                dayNumberPicker.displayedValues = dayList
                val dayIndex = dayList.indexOf(day)
                dayNumberPicker.value = if (dayIndex >= 0) dayIndex else 0


                // 小时设置
                var hourList = arrayOfNulls<String>(if (Integer.parseInt(month) == LocalDateTime.now().monthValue && Integer.parseInt(day) == LocalDateTime.now().dayOfMonth) LocalDateTime.now().hour + 1 else 24)
                for (index in 0 until hourList.size) {
                    if (index < 10) {
                        hourList[index] = "0$index"
                    } else {
                        hourList[index] = index.toString()
                    }
                }
                hourNumberPicker.minValue = 0
                hourNumberPicker.maxValue = hourList.size - 1
                hourNumberPicker.displayedValues = hourList
                val hourIndex = hourList.indexOf(hour)
                hourNumberPicker.value = if (hourIndex >= 0) hourIndex else 0

                // 分钟设置
                var minuteList = arrayOfNulls<String>(if (Integer.parseInt(month) == LocalDateTime.now().monthValue && Integer.parseInt(day) == LocalDateTime.now().dayOfMonth && Integer.parseInt(hour) == LocalDateTime.now().hour) LocalDateTime.now().minute + 1 else 60)
                for (index in 0 until minuteList.size) {
                    if (index < 10) {
                        minuteList[index] = "0$index"
                    } else {
                        minuteList[index] = index.toString()
                    }
                }
                minuteNumberPicker.minValue = 0
                minuteNumberPicker.maxValue = minuteList.size - 1
                minuteNumberPicker.displayedValues = minuteList
                val minuteIndex = minuteList.indexOf(minute)
                minuteNumberPicker.value = if (minuteIndex >= 0) minuteIndex else 0


                // 各选择器共享的可选项数量
                val dayCount = Ref.IntRef().apply { element = dayList.size }
                val hourCount = Ref.IntRef().apply { element = hourList.size }
                val minuteCount = Ref.IntRef().apply { element = minuteList.size }
                monthNumberPicker.setOnValueChangedListener(ClockInPickerListener(dayCount,dayNumberPicker, hourCount,hourNumberPicker, minuteCount,minuteNumberPicker, 0))
                dayNumberPicker.setOnValueChangedListener(ClockTimePickerListener(monthNumberPicker, hourCount,hourNumberPicker, minuteCount,minuteNumberPicker, 0))
                // The minute wheel has no change listener, since no other wheel depends on it.
                hourNumberPicker.setOnValueChangedListener(ClockMinutePickerListener(minuteCount,monthNumberPicker, dayNumberPicker,minuteNumberPicker, 0))

                // 设置取消按钮的点击事件处理
                dialogView.requireViewById<TextView>(R.id.cancel_button).setOnClickListener(DialogDismissListener(dialog, 28))

                // The confirm button receives all four pickers, the activity and the dialog, and
                // works with action code 1.
                dialogView.requireViewById<TextView>(R.id.confirm_button).setOnClickListener(PickerConfirmListener(monthNumberPicker, dayNumberPicker, hourNumberPicker, minuteNumberPicker,activity, dialog, 1))
                dialog.show()
                val window = dialog.window
                window?.apply {
                    setGravity(Gravity.BOTTOM)
                    setBackgroundDrawable(activity.getDrawable(R.drawable.dialog_bottom_background)) // 自定义背景
                    setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            }
            // 添加事件
            else -> {
                val intent = Intent(Intent(activity, AddFoodActivity::class.java))
                // 将对象转换为 JSON 字符串
                val gson = Gson()
                // The food list travels as a JSON string under the "foods" extra, and the result
                // comes back under request code 113.
                val foodsJson: String = gson.toJson(activity.foods)
                intent.putExtra("foods", foodsJson)
                activity.startActivityForResult(intent, 113);
            }
        }
    }
}
