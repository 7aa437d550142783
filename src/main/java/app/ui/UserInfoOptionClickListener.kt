/*
 * Routes each tap on a user-profile row to an action chosen by mode. Mode 0 closes the activity, 1
 * opens a photo-source sheet, and the others open a bottom dialog that edits one field. Field
 * dialogs are prefilled from the current text of a view in the activity's binding. Their confirm
 * button hands the dialog and its input view to a separate listener, and cancel goes to
 * DialogDismissListener. Text dialogs cap input length and post a HideKeyboardTask 300 ms after
 * showing. Picker dialogs fill NumberPicker displayed values and select the entry matching the
 * current text, falling back to a default on a miss.
 */
package app.ui

import android.os.Build
import android.os.Handler
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import app.analysis.DialogDismissListener
import androidx.appcompat.app.AlertDialog
import app.font.PickerUtils
import app.listeners.ActionClickListener
import app.listeners.DatePickerChangeListener
import app.state.AppState
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.UserInfoActivity
import kotlin.jvm.internal.Ref

/**
 * Each mode from 0 to 7 has its own branch, and any other value opens the ID number editor.
 */
class UserInfoOptionClickListener(
    private val activity: UserInfoActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            // Mode 0 only finishes the activity and opens no dialog.
            0 -> activity.finish()
            1 -> {  // Profile photo
                // The layout is inflated without a parent, so the window size and gravity are set
                // explicitly after show() below.
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_photo_source, null)
                val dialogBuilder = AlertDialog.Builder(activity)
                dialogBuilder.setView(dialogView)

                val dialog = dialogBuilder.create()

                // 获取弹窗中的相机相册点击控件
                val camera = dialogView.findViewById<TextView>(R.id.camera)
                val photo = dialogView.findViewById<TextView>(R.id.photo)
                val quits = dialogView.findViewById<TextView>(R.id.quits)

                // Both source rows get the same dialog so either listener can dismiss it; 0
                // selects the camera branch of PhotoSourceClickListener and 1 the gallery branch.
                camera.setOnClickListener(PhotoSourceClickListener(activity, dialog, 0))
                photo.setOnClickListener(PhotoSourceClickListener(activity, dialog, 1))
                quits.setOnClickListener(DialogDismissListener(dialog, 15))

                dialog.show()
                // The dialog window exists once show() has run, so the bottom gravity, background
                // and full width are applied afterwards; every dialog in this class repeats this
                // step.
                dialog.window?.apply {
                    setGravity(Gravity.BOTTOM)
                    setBackgroundDrawable(activity.getDrawable(R.drawable.bg_dialog))
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            2 -> {  // Nickname
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_text, null)
                val dialogBuilder = AlertDialog.Builder(activity)
                dialogBuilder.setView(dialogView)

                val dialog = dialogBuilder.create()
                val input = dialogView.findViewById<EditText>(R.id.editText)

                dialogView.findViewById<TextView>(R.id.title).text = activity.getString(R.string.nick_name)
                // The dialog starts with the nickname text currently shown on the screen.
                input.setText(activity.binding.nameEdit.text.toString())
                // The filter is set after setText, so it limits later edits to 20 characters but
                // leaves a longer prefilled value as it is.
                input.filters = arrayOf(InputFilter.LengthFilter(20))

                dialogView.findViewById<TextView>(R.id.quits)
                    .setOnClickListener(DialogDismissListener(dialog, 16))

                // UserInfoTextClickListener gets the dialog and the EditText with mode 1 here; the
                // real name dialog uses 0 and the ID number dialog uses 2.
                dialogView.findViewById<TextView>(R.id.sure)
                    .setOnClickListener(UserInfoTextClickListener(activity, dialog, input, 1))

                dialog.show()
                dialog.window?.apply {
                    setGravity(Gravity.BOTTOM)
                    setBackgroundDrawable(activity.getDrawable(R.drawable.bg_dialog))
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

                // Handler() binds to the looper of the calling thread, which is the UI thread
                // inside onClick, so the task runs there 300 ms after the dialog is shown.
                Handler().postDelayed(HideKeyboardTask(input, 1), 300)
            }
            3 -> {  // Real name
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_text, null)
                val dialogBuilder = AlertDialog.Builder(activity)
                dialogBuilder.setView(dialogView)

                val dialog = dialogBuilder.create()
                val input = dialogView.findViewById<EditText>(R.id.editText)

                dialogView.findViewById<TextView>(R.id.title).text = activity.getString(R.string.real_name)
                input.setText(activity.binding.realNameEdit.text.toString())
                // The same 20-character cap as the nickname applies, also set after the prefill.
                input.filters = arrayOf(InputFilter.LengthFilter(20))

                dialogView.findViewById<TextView>(R.id.quits)
                    .setOnClickListener(DialogDismissListener(dialog, 12))

                dialogView.findViewById<TextView>(R.id.sure)
                    .setOnClickListener(UserInfoTextClickListener(activity, dialog, input, 0))

                dialog.show()
                dialog.window?.apply {
                    setGravity(Gravity.BOTTOM)
                    setBackgroundDrawable(activity.getDrawable(R.drawable.bg_dialog))
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

                Handler().postDelayed(HideKeyboardTask(input, 0), 300)
            }
            4 -> {  // Occupation
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_picker, null)
                val dialogBuilder = AlertDialog.Builder(activity)
                dialogBuilder.setView(dialogView)

                val dialog = dialogBuilder.create()
                val picker = dialogView.findViewById<NumberPicker>(R.id.picker)

                picker.wrapSelectorWheel = false

                dialogView.findViewById<TextView>(R.id.title).text = activity.getString(R.string.occupation)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PickerUtils.applyStyle(picker)
                }

                // The occupation list is copied into a String array because displayedValues takes
                // an array.
                val occupations = activity.pickerLazy.value
                val jobArray = arrayOfNulls<String>(occupations.size)
                for (i in occupations.indices) {
                    jobArray[i] = occupations[i]
                }

                picker.displayedValues = jobArray
                picker.minValue = 0
                // maxValue is the last index, so picker value i displays occupations[i]; the
                // picker holds an index, not the text.
                picker.maxValue = occupations.size - 1
                // if exist select
                val jobIndex = jobArray.indexOf(activity.binding.genderText.text.toString())
                picker.value = if (jobIndex >= 0) jobIndex else 0

                dialogView.findViewById<TextView>(R.id.quits)
                    .setOnClickListener(DialogDismissListener(dialog, 14))

                dialogView.findViewById<TextView>(R.id.sure)
                    .setOnClickListener(UserInfoPickerClickListener(activity, dialog, picker, 1))

                dialog.show()
                dialog.window?.apply {
                    setGravity(Gravity.BOTTOM)
                    setBackgroundDrawable(activity.getDrawable(R.drawable.bg_dialog))
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            5 -> {  // Birthday
                // Automatic parsing date
                val dateParts = activity.binding.dateText.text.toString().split("-")
                var year = "2000"
                var month = "01"
                // day sits in a Ref.ObjectRef so the same mutable holder can be handed to both
                // date change listeners below.
                val day = Ref.ObjectRef<String>()
                day.element = "01"
                if (dateParts.size == 3) {
                    year = dateParts[0]
                    month = dateParts[1]
                    day.element = dateParts[2]
                }

                // dialog init
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_picker_date, null)
                val dialogBuilder = AlertDialog.Builder(activity)
                dialogBuilder.setView(dialogView)

                val dialog = dialogBuilder.create()
                // 年月日三个 picker
                val ppYear = dialogView.findViewById<NumberPicker>(R.id.picker_year)
                val ppMonth = dialogView.findViewById<NumberPicker>(R.id.picker_month)
                val ppDay = dialogView.findViewById<NumberPicker>(R.id.picker_day)

                ppYear.wrapSelectorWheel = false
                ppMonth.wrapSelectorWheel = false
                ppDay.wrapSelectorWheel = false

                dialogView.findViewById<TextView>(R.id.title).text = activity.getString(R.string.birthday)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PickerUtils.applyStyle(ppYear)
                    PickerUtils.applyStyle(ppMonth)
                    PickerUtils.applyStyle(ppDay)
                }

                // Initialize year picker starting at 1900
                val yearRange = AppState.yearSince1900()
                val yearArray = arrayOfNulls<String>(yearRange + 1)
                for (i in 0..AppState.yearSince1900()) {
                    yearArray[i] = (i + 1900).toString()
                }

                ppYear.displayedValues = yearArray
                ppYear.minValue = 0
                ppYear.maxValue = yearRange
                // if exist select
                val yearIndex = yearArray.indexOf(year)
                // A year not in the list, such as the 2000 default when the range ends earlier,
                // selects index 0, which is 1900.
                ppYear.value = if (yearIndex < 0) 0 else yearIndex

                // Initialize month picker from 01 to 12
                val monthArray = arrayOfNulls<String>(12)
                for (i in 0..11) {
                    // Indices 0 to 8 get a leading zero: i = 8 gives "09" and i = 9 gives "10",
                    // matching the two-digit month text split from the date.
                    if (i < 9) {
                        monthArray[i] = "0${i + 1}"
                    } else {
                        monthArray[i] = (i + 1).toString()
                    }
                }

                ppMonth.displayedValues = monthArray
                ppMonth.minValue = 0
                ppMonth.maxValue = 11
                // if exist select
                val monthIndex = monthArray.indexOf(month)
                // An unpadded month such as "7" is not found and selects index 0, January.
                ppMonth.value = if (monthIndex < 0) 0 else monthIndex


                // Initialize day picker from 01 to the selected month's length
                val dayCount = AppState.daysInMonth(ppYear.value + 1900, ppMonth.value + 1)
                val dayArray = arrayOfNulls<String>(dayCount)
                for (i in 0 until dayCount) {
                    if (i < 9) {
                        dayArray[i] = "0${i + 1}"
                    } else {
                        dayArray[i] = (i + 1).toString()
                    }
                }

                // NumberPicker needs at least maxValue - minValue + 1 displayed values. Here both
                // counts are the month's length.
                ppDay.minValue = 0
                ppDay.maxValue = dayCount - 1

                ppDay.displayedValues = dayArray
                // If exist select, according to exist day
                val dayIndex = dayArray.indexOf(day.element)
                // A stored day beyond this month's length, or one without a leading zero, falls
                // back to index 0, day 01.
                ppDay.value = if (dayIndex < 0) 0 else dayIndex

                // Current number of days, updated when year or month changes
                val currentDayCount = Ref.IntRef()
                // The day count now loaded into ppDay is kept in an IntRef, and the same holder is
                // given to both change listeners.
                currentDayCount.element = dayCount

                // The year listener receives ppMonth and the month listener receives ppYear, so
                // each has the other half of the date at hand along with ppDay, the shared day
                // count and the day holder.
                val pYearChange = DatePickerChangeListener(currentDayCount, ppMonth, ppDay, day, 2)
                val pMonthChange = DatePickerChangeListener(currentDayCount, ppYear, ppDay, day, 3)

                // 添加 picker 值改变的监听器
                ppYear.setOnValueChangedListener(pYearChange)
                ppMonth.setOnValueChangedListener(pMonthChange)

                // 为取消和确定按钮设置 监听器
                val cancel = dialogView.findViewById<TextView>(R.id.quits)
                val sure = dialogView.findViewById<TextView>(R.id.sure)

                cancel.setOnClickListener(DialogDismissListener(dialog, 17))
                // All three pickers hold indices, so year index + 1900 and month or day index + 1
                // give the calendar numbers that ActionClickListener reads from them.
                sure.setOnClickListener(ActionClickListener(activity, ppMonth, ppDay, dialog, ppYear))

                dialog.show()

                // Config the window
                dialog.window?.apply {
                    setGravity(Gravity.BOTTOM)
                    setBackgroundDrawable(activity.getDrawable(R.drawable.bg_dialog))
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            6 -> {  // Height
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_picker, null)
                val dialogBuilder = AlertDialog.Builder(activity)
                dialogBuilder.setView(dialogView)

                val dialog = dialogBuilder.create()
                val picker = dialogView.findViewById<NumberPicker>(R.id.picker)

                picker.wrapSelectorWheel = false

                val title = dialogView.findViewById<TextView>(R.id.title)
                val unit = dialogView.findViewById<TextView>(R.id.pickerUnit)
                title.text = activity.getString(R.string.physical_height)
                unit.text = activity.getString(R.string.height_unit)
                unit.visibility = View.VISIBLE

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PickerUtils.applyStyle(picker)
                }

                // With 301 entries the index equals the shown number, 0 through 300, so
                // picker.value is the height itself.
                val heightArray = arrayOfNulls<String>(301)
                for (i in 0..300) {
                    heightArray[i] = i.toString()
                }

                picker.displayedValues = heightArray
                picker.minValue = 0
                picker.maxValue = 300
                // if exist select
                val height = heightArray.indexOf(activity.binding.heightEdit.text.toString())
                // An unlisted value (-1) and a stored "0" both select 160; for example, "175"
                // selects index 175.
                picker.value = if (height <= 0) 160 else height

                dialogView.findViewById<TextView>(R.id.quits)
                    .setOnClickListener(DialogDismissListener(dialog, 13))

                dialogView.findViewById<TextView>(R.id.sure)
                    .setOnClickListener(UserInfoPickerClickListener(activity, dialog, picker, 0))

                dialog.show()
                dialog.window?.apply {
                    setGravity(Gravity.BOTTOM)
                    setBackgroundDrawable(activity.getDrawable(R.drawable.bg_dialog))
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            7 -> {  // Weight
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_picker, null)
                val dialogBuilder = AlertDialog.Builder(activity)
                dialogBuilder.setView(dialogView)

                val dialog = dialogBuilder.create()
                val picker = dialogView.findViewById<NumberPicker>(R.id.picker)

                picker.wrapSelectorWheel = false

                val title = dialogView.findViewById<TextView>(R.id.title)
                val unit = dialogView.findViewById<TextView>(R.id.pickerUnit)
                title.text = activity.getString(R.string.weight)
                unit.text = activity.getString(R.string.weight_unit)
                unit.visibility = View.VISIBLE

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PickerUtils.applyStyle(picker)
                }

                // With 201 entries the index equals the weight, 0 through 200.
                val weightArray = arrayOfNulls<String>(201)
                for (i in 0..200) {
                    weightArray[i] = i.toString()
                }

                picker.displayedValues = weightArray
                picker.minValue = 0
                picker.maxValue = 200
                // if exist select
                val weight = weightArray.indexOf(activity.binding.weightEdit.text.toString())
                // An unlisted value (-1) and a stored "0" both select 50.
                picker.value = if (weight <= 0) 50 else weight

                dialogView.findViewById<TextView>(R.id.quits)
                    .setOnClickListener(DialogDismissListener(dialog, 18))

                dialogView.findViewById<TextView>(R.id.sure)
                    .setOnClickListener(UserInfoPickerClickListener(activity, dialog, picker, 2))

                dialog.show()
                dialog.window?.apply {
                    setGravity(Gravity.BOTTOM)
                    setBackgroundDrawable(activity.getDrawable(R.drawable.bg_dialog))
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            else -> {  // ID number
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_text, null)
                val dialogBuilder = AlertDialog.Builder(activity)
                dialogBuilder.setView(dialogView)

                val dialog = dialogBuilder.create()
                val input = dialogView.findViewById<EditText>(R.id.editText)

                dialogView.findViewById<TextView>(R.id.title).text = activity.getString(R.string.id_number)
                input.setText(activity.binding.cardEdit.text.toString())
                // ID number input is capped at 18 characters, applied after the prefill as in the
                // other text dialogs.
                input.filters = arrayOf(InputFilter.LengthFilter(18))

                dialogView.findViewById<TextView>(R.id.quits)
                    .setOnClickListener(DialogDismissListener(dialog, 19))

                dialogView.findViewById<TextView>(R.id.sure)
                    .setOnClickListener(UserInfoTextClickListener(activity, dialog, input, 2))

                dialog.show()
                dialog.window?.apply {
                    setGravity(Gravity.BOTTOM)
                    setBackgroundDrawable(activity.getDrawable(R.drawable.bg_dialog))
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

                Handler().postDelayed(HideKeyboardTask(input, 2), 300)
            }
        }
    }
}
