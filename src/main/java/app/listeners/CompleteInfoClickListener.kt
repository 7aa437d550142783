/*
 * Runs the click behaviour for one profile-completion screen, with the constructor's action number
 * choosing what happens. Action 6 checks for a Wi-Fi or cellular network, sends the first step's
 * personal fields through the activity's view model, and switches to the second step; any unlisted
 * action switches back. Action 0 sends the second step's health fields, opens MaskActivity and
 * finishes the activity. Actions 2 and 3 toggle the gender highlight and store the choice in
 * activity.pendingIndex, which action 6 reads. Actions 1, 4 and 5 open bottom dialogs for photo
 * source, birthday and course-of-disease date, seeded from the current field text and confirmed by
 * other listener classes.
 */
package app.listeners

import app.analysis.DialogDismissListener
import app.state.AppState
import app.font.PickerUtils
import app.viewmodel.DialogClickListener
import com.google.gson.JsonObject
import com.talrivan.cgm.MaskActivity
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.login.CompleteActivity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * action is fixed at construction, so a view needing a different behaviour needs its own instance;
 * every branch works on the activity passed in and shares state only through that activity's
 * fields and binding views.
 */
class CompleteInfoClickListener(
    val activity: CompleteActivity,
    val action: Int,
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = this.activity
        // Scratch variables reused across branches; only the branch that runs assigns them, so
        // nothing carries over from one click to the next.
        var index: Int
        var builder: AlertDialog.Builder
        var dialog: AlertDialog
        var window: Window?
        var gender: Drawable?
        var color: Int
        when (action) {
            0 -> {
                val connectivityManager =
                    activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // With no active network, activeNetwork is null and the capabilities lookup
                // returns null, so the null test below also covers being fully offline; a network
                // with neither transport, such as Ethernet only, counts as not connected as well.
                val networkCapabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                // Only submit over an active Wi-Fi or cellular connection
                if (networkCapabilities != null && (networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI
                    ) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                ) {
                    val param = JsonObject()
                    // Only index 0 of the checked drType items is sent, and it is read directly,
                    // so at least one item must be checked; its itemId becomes drType.
                    val drType = activity.drTypeAdapter.getCheckedItems()[0]
                    param.addProperty("drType", drType.itemId)
                    // courseOfDisease is the raw field text, the same field action 5 seeds its
                    // year-month picker from; it is not parsed here.
                    param.addProperty(
                        "courseOfDisease",
                        (activity.binding.courseOfDiseaseEdit as EditText).text.toString()
                    )

                    // Checked ids are collected in adapter order and joined with commas, e.g.
                    // items 2, 5 and 7 give "2,5,7"; with none checked the key is still sent, as
                    // an empty string.
                    var selected = activity.treatmentMethodAdapter.getCheckedItems()
                    val treatment = ArrayList<Int>(selected.size)
                    val treatmentIterator = selected.iterator()
                    while (treatmentIterator.hasNext()) {
                        val item = treatmentIterator.next()
                        treatment.add(item.itemId)
                    }
                    param.addProperty(
                        "treatmentMethod",
                        treatment.joinToString(",")
                    )

                    // selected is reused for the complications adapter, giving the same
                    // comma-joined format as treatmentMethod.
                    selected = activity.complicationsAdapter.getCheckedItems()
                    val complications = ArrayList<Int>(selected.size)
                    val complicationIterator = selected.iterator()
                    while (complicationIterator.hasNext()) {
                        val item = complicationIterator.next()
                        complications.add(item.itemId)
                    }
                    param.addProperty(
                        "complications",
                        complications.joinToString(",")
                    )
                    // No result of submitUserInfo is checked before navigating; the screen moves
                    // on as soon as the call is made.
                    activity.viewModel.submitUserInfo(param)
                    activity.startActivity(Intent(activity, MaskActivity::class.java))
                    // finish() keeps this form off the back stack behind MaskActivity.
                    activity.finish()
                } else {
                    // When offline nothing is submitted and the screen stays on the current step.
                    utils.ToastUtil.show(activity, activity.getString(R.string.network_error_not_connected))
                }
            }

            1 -> {
                // Photo-source menu: the camera and gallery rows go through
                // PermissionClickListener with modes 0 and 1, and both receive the dialog; cancel
                // dismisses it with code 4.
                val view = LayoutInflater.from(activity).inflate(R.layout.menu_photo, null)
                builder = AlertDialog.Builder(activity)
                builder.setView(view)
                dialog = builder.create()
                val tvTakePhoto = view.findViewById<TextView>(R.id.item_camera)
                val tvSelectPhoto = view.findViewById<TextView>(R.id.item_gallery)
                val tvCancel = view.findViewById<TextView>(R.id.item_cancel)
                tvTakePhoto.setOnClickListener(PermissionClickListener(activity, dialog, 0))
                tvSelectPhoto.setOnClickListener(PermissionClickListener(activity, dialog, 1))
                tvCancel.setOnClickListener(DialogDismissListener(dialog, 4))
                dialog.show()
                // The window is styled after show(); -1 and -2 are MATCH_PARENT and WRAP_CONTENT,
                // giving a full-width sheet pinned to the bottom with its content's height.
                window = dialog.window
                if (window != null) {
                    window.setGravity(Gravity.BOTTOM)
                    window.setBackgroundDrawable(
                        activity.getDrawable(R.drawable.transparent_corner_bg)
                    )
                    window.setLayout(-1, -2)
                }
            }

            2 -> {
                // Highlights the first gender option and dims the second; pendingIndex 0 is what
                // action 6 later sends as gender.
                gender = activity.getDrawable(R.drawable.shape_health4)
                (activity.binding.firstGenderIcon as ImageView).setBackgroundDrawable(gender)
                color = activity.getColor(R.color.gx_main_color)
                activity.binding.firstGenderText.setTextColor(color)
                gender = activity.getDrawable(R.drawable.shape_round_green2)
                (activity.binding.secondGenderIcon as ImageView).setBackgroundDrawable(gender)
                color = activity.getColor(R.color.black_25)
                activity.binding.secondGenderText.setTextColor(color)
                activity.pendingIndex = 0
            }

            3 -> {
                // Mirror of action 2: dims the first option, highlights the second, and records 1.
                gender = activity.getDrawable(R.drawable.shape_health5)
                (activity.binding.firstGenderIcon as ImageView).setBackgroundDrawable(gender)
                color = activity.getColor(R.color.black_25)
                activity.binding.firstGenderText.setTextColor(color)
                gender = activity.getDrawable(R.drawable.shape_round_grey2)
                (activity.binding.secondGenderIcon as ImageView).setBackgroundDrawable(gender)
                color = activity.getColor(R.color.gx_text_color2)
                activity.binding.secondGenderText.setTextColor(color)
                activity.pendingIndex = 1
            }

            4 -> {
                (activity.binding.nickNameEdit as EditText).clearFocus()
                (activity.binding.heightEdit as EditText).clearFocus()
                (activity.binding.weightEdit as EditText).clearFocus()
                // Birthday text is read as year-month-day; exactly three parts are used as-is, and
                // anything else, such as an empty field or another separator, falls back to
                // 2000-01-01. For example, "1990-02-15" gives "1990", "02" and "15".
                val date = (activity.binding.birthdayEdit as EditText).text.toString().split("-")
                // The day is boxed in an ObjectRef so both DatePickerChangeListener instances read
                // the same string when they rebuild the day list.
                val day = Ref.ObjectRef<String>()
                day.element = ""
                val year: String
                val month: String
                if (date.size == 3) {
                    year = date.get(0)
                    month = date.get(1)
                    day.element = date.get(2)
                } else {
                    year = "2000"
                    month = "01"
                    day.element = "01"
                }

                val view =
                    LayoutInflater.from(activity).inflate(R.layout.dialog_change_date_picker, null)
                val builder = AlertDialog.Builder(activity)
                builder.setView(view)
                val dialog = builder.create()
                val npYear = view.findViewById<NumberPicker>(R.id.py)
                val npMonth = view.findViewById<NumberPicker>(R.id.pm)
                val npDay = view.findViewById<NumberPicker>(R.id.pd)
                val titleView = view.findViewById<TextView>(R.id.dt_title)
                titleView.setText(activity.getString(R.string.birthday))
                // With wrapping off, scrolling stops at the first and last label instead of
                // cycling round.
                npYear.wrapSelectorWheel = false
                npMonth.wrapSelectorWheel = false
                npDay.wrapSelectorWheel = false
                if (Build.VERSION.SDK_INT >= 29) {
                    PickerUtils.applyStyle(npYear)
                    PickerUtils.applyStyle(npMonth)
                    PickerUtils.applyStyle(npDay)
                }
                // Year index j shows j + 1900, so the range 0..yearSince1900() runs from 1900
                // upward; e.g. a value of 100 gives 101 labels, "1900" to "2000".
                val yearr = AppState.yearSince1900()
                val yearArray = arrayOfNulls<String>(yearr + 1)
                for (j in 0..AppState.yearSince1900()) {
                    yearArray[j] = (j + 1900).toString()
                }
                npYear.setDisplayedValues(yearArray)
                npYear.minValue = 0
                npYear.maxValue = yearr
                // Labels are matched as strings, so a year outside the list, or one formatted
                // differently, selects index 0, which is 1900.
                index = yearArray.indexOf(year)
                npYear.value = if (index < 0) 0 else index
                // Months are zero-padded to match the field's month part: index 0 is "01" and
                // index 11 is "12". An unpadded "2" would not match and would select "01".
                val monthArray = arrayOfNulls<String>(12)
                for (k in 0..11) {
                    if (k < 9) monthArray[k] = "0".plus(k + 1) else monthArray[k] =
                        (k + 1).toString()
                }
                npMonth.setDisplayedValues(monthArray)
                npMonth.minValue = 0
                npMonth.maxValue = 11
                index = monthArray.indexOf(month)
                npMonth.value = if (index < 0) 0 else index

                // Shared with both change listeners, which overwrite it with the real month
                // length. It starts as the length of the initially selected month.
                val dn = Ref.IntRef()
                // Picker values are indexes, so the year is value + 1900 and the month is value +
                // 1; e.g. indexes 90 and 1 ask daysInMonth for 1990 and month 2.
                dn.element = AppState.daysInMonth(npYear.value + 1900, npMonth.value + 1)
                val dayArray = arrayOfNulls<String>(dn.element)
                var lastDayIndex = 0
                // lastDayIndex ends at dn - 1, the last label's index; day labels are padded like
                // months, "01" to "09" and then "10" onward.
                for (h in 0 until dn.element) {
                    if (h < 9) dayArray[h] = "0".plus(h + 1) else dayArray[h] = (h + 1).toString()
                    lastDayIndex = h
                }
                // The range 0..lastDayIndex matches the day labels, so every index has a label.
                npDay.minValue = 0
                npDay.maxValue = lastDayIndex
                npDay.setDisplayedValues(dayArray)
                // The remembered day string, not an index, is looked up; a day missing from the
                // list selects index 0, "01".
                index = dayArray.indexOf(day.element)
                npDay.value = if (index < 0) 0 else index
                // Year changes use mode 0, with the month as the other picker, and month changes
                // use mode 1, with the year as the other picker. The day picker has no listener,
                // so day.element keeps the day parsed from the field.
                npYear.setOnValueChangedListener(
                    DatePickerChangeListener(
                        dn,
                        npMonth,
                        npDay,
                        day,
                        0
                    )
                )
                npMonth.setOnValueChangedListener(
                    DatePickerChangeListener(
                        dn,
                        npYear,
                        npDay,
                        day,
                        1
                    )
                )
                // Cancel dismisses with code 3; confirm hands the three pickers, the activity and
                // the dialog to ActionClickListener, and this class never writes the birthday
                // field itself.
                val tvCancel = view.findViewById<TextView>(R.id.item_cancel)
                tvCancel.setOnClickListener(DialogDismissListener(dialog, 3))
                val tvConfirm = view.findViewById<TextView>(R.id.item_takePhoto)
                tvConfirm.setOnClickListener(
                    ActionClickListener(
                        npMonth,
                        npDay,
                        activity,
                        npYear,
                        dialog
                    )
                )
                dialog.show()
                window = dialog.window
                if (window != null) {
                    window.setGravity(Gravity.BOTTOM)
                    window.setBackgroundDrawable(
                        activity.getDrawable(R.drawable.transparent_corner_bg)
                    )
                    window.setLayout(-1, -2)
                }
            }

            5 -> {
                // Course of disease is year-month only: exactly two parts are used, and anything
                // else falls back to 2000-01.
                val date = (activity.binding.courseOfDiseaseEdit as EditText).text.toString().split("-")
                val year: String
                val month: String
                if (date.size == 2) {
                    year = date.get(0)
                    month = date.get(1)
                } else {
                    year = "2000"
                    month = "01"
                }

                val view =
                    LayoutInflater.from(activity).inflate(R.layout.dialog_change_date_picker, null)
                val builder = AlertDialog.Builder(activity)
                builder.setView(view)
                val dialog = builder.create()
                val npYear = view.findViewById<NumberPicker>(R.id.py)
                // ll3 is hidden and the day picker is never set up, so this dialog offers only
                // year and month.
                val ll3 = view.findViewById<LinearLayout>(R.id.ll3)
                ll3.setVisibility(View.GONE)
                val npMonth = view.findViewById<NumberPicker>(R.id.pm)
                npYear.wrapSelectorWheel = false
                npMonth.wrapSelectorWheel = false
                view.findViewById<TextView>(R.id.dt_title)
                    .setText(activity.getString(R.string.details_time))
                npYear.wrapSelectorWheel = false
                npMonth.wrapSelectorWheel = false
                if (Build.VERSION.SDK_INT >= 29) {
                    PickerUtils.applyStyle(npYear)
                    PickerUtils.applyStyle(npMonth)
                }
                val yearr = AppState.yearSince1900()
                val yearArray = arrayOfNulls<String>(yearr + 1)
                for (j in 0..AppState.yearSince1900()) {
                    yearArray[j] = (j + 1900).toString()
                }
                npYear.setDisplayedValues(yearArray)
                npYear.minValue = 0
                npYear.maxValue = yearr
                index = yearArray.indexOf(year)
                npYear.value = if (index < 0) 0 else index
                val monthArray = arrayOfNulls<String>(12)
                for (k in 0..11) {
                    if (k < 9) monthArray[k] = "0".plus(k + 1) else monthArray[k] =
                        (k + 1).toString()
                }
                // Here the range is set before the labels; with twelve labels and range 0..11 the
                // counts match either way.
                npMonth.minValue = 0
                npMonth.maxValue = 11
                npMonth.setDisplayedValues(monthArray)
                index = monthArray.indexOf(month)
                npMonth.value = if (index < 0) 0 else index
                // With no day column, no change listeners are attached; cancel dismisses with code
                // 2, and confirm goes to DialogClickListener with mode 1.
                val tvCancel = view.findViewById<TextView>(R.id.item_cancel)
                tvCancel.setOnClickListener(DialogDismissListener(dialog, 2))
                val tvConfirm = view.findViewById<TextView>(R.id.item_takePhoto)
                tvConfirm.setOnClickListener(
                    DialogClickListener(
                        npMonth,
                        npYear,
                        activity,
                        dialog,
                        1
                    )
                )
                dialog.show()
                window = dialog.window
                if (window != null) {
                    window.setGravity(Gravity.BOTTOM)
                    window.setBackgroundDrawable(
                        activity.getDrawable(R.drawable.transparent_corner_bg)
                    )
                    window.setLayout(-1, -2)
                }
            }

            6 -> {
                val connectivityManager =
                    activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkCapabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                // Same connectivity rule as action 0: only Wi-Fi or cellular counts.
                if (networkCapabilities != null && (networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI
                    ) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                ) {
                    val param = JsonObject()
                    param.addProperty("nickName", (activity.binding.nickNameEdit as EditText).text.toString())
                    // gender is pendingIndex as set by action 2 or 3; if neither has run, it holds
                    // whatever value the activity started with.
                    param.addProperty("gender", activity.pendingIndex)
                    param.addProperty("birthday", (activity.binding.birthdayEdit as EditText).text.toString())
                    // Height and weight are optional: an empty field leaves the key out, and
                    // non-empty text is parsed with toFloat, e.g. "172.5" sends 172.5.
                    if ((activity.binding.heightEdit as EditText).text.toString().length > 0) {
                        param.addProperty(
                            "height",
                            (activity.binding.heightEdit as EditText).text.toString().toFloat()
                        )
                    }
                    if ((activity.binding.weightEdit as EditText).text.toString().length > 0) {
                        param.addProperty(
                            "weight",
                            (activity.binding.weightEdit as EditText).text.toString().toFloat()
                        )
                    }
                    // After submitting, the second step and its bar are shown and the first step
                    // is hidden, the reverse of the else branch below.
                    activity.viewModel.submitUserInfo(param)
                    (activity.binding.secondStepLayout as View).setVisibility(View.VISIBLE)
                    (activity.binding.firstStepLayout as View).setVisibility(View.GONE)
                    (activity.binding.secondStepBar as View).setVisibility(View.VISIBLE)
                } else {
                    utils.ToastUtil.show(activity, activity.getString(R.string.network_error_not_connected))
                }
            }

            else -> {
                (activity.binding.secondStepLayout as View).setVisibility(View.GONE)
                (activity.binding.firstStepLayout as View).setVisibility(View.VISIBLE)
                (activity.binding.secondStepBar as View).setVisibility(View.GONE)
            }
        }
    }
}
