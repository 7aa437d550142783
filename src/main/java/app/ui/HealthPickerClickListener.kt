/*
 * Builds and shows a bottom-anchored dialog for one health field of UserHealthActivity, chosen by
 * type. Type 0 only finishes the activity. Type 1 opens a single NumberPicker over the activity's
 * adapter strings, type 2 a year/month picker, type 3 a two-column checkbox grid of complications,
 * and any other type the same grid for treatment methods. Each dialog gets a DialogDismissListener
 * on cancel and a separate listener on confirm (ActionClickListener, DialogClickListener or
 * HealthOptionClickListener) that receives the dialog and its pickers. The two grids share
 * activity.items and replace activity.checkBoxAdapter, which HealthOptionClickListener reads on
 * confirm, so only the most recently opened grid's state exists at any time.
 */
package app.ui

import app.viewmodel.DialogClickListener
import app.analysis.DialogDismissListener
import androidx.appcompat.app.AlertDialog
import app.font.PickerUtils
import adapters.CheckBoxAdapter
import adapters.CheckBoxItem
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.UserHealthActivity
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HealthPickerClickListener(private val activity: UserHealthActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            // Type 0 closes the screen without showing any dialog.
            0 -> { activity.finish() }
            1 -> { //按病程
                val view = LayoutInflater.from(activity).inflate(R.layout.number_picker_view, null)
                val alertDialog = AlertDialog.Builder(activity)
                    .setView(view)
                    .create()
                val picker = view.findViewById<NumberPicker>(R.id.picker)
                picker.setWrapSelectorWheel(false)
                view.findViewById<TextView>(R.id.header).text =
                    activity.getString(R.string.illness_duration)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    PickerUtils.applyStyle(picker)
                }
                // NumberPicker.displayedValues takes an array of strings, so the adapter entries
                // are copied in order; the picker index of a label is its position in the adapter.
                val numbers = Array(activity.adapter.size) { "" }
                for (i in 0 until activity.adapter.size) {
                    numbers[i] = activity.adapter[i]
                }
                picker.displayedValues = numbers
                picker.minValue = 0
                // The range 0 to size-1 gives every index exactly one label from the array above.
                picker.maxValue = activity.adapter.size - 1
                // Preselects the entry equal to the text currently shown in typeText; if that text
                // is not an entry, indexOf returns -1 and the picker starts at the first entry.
                val defaultValue = numbers.indexOf(activity.binding.typeText.text.toString())
                picker.value = if (defaultValue < 0) 0 else defaultValue
                view.findViewById<TextView>(R.id.cancel).setOnClickListener(DialogDismissListener(alertDialog, 11))
                // The confirm handler is handed the same picker and dialog, together with the type
                // code 1.
                view.findViewById<TextView>(R.id.confirm).setOnClickListener(ActionClickListener(activity, alertDialog, picker, 1))
                alertDialog.show()
                // Anchors the shown dialog to the bottom edge, stretches it to full screen width
                // at content height and gives it the bottom-sheet background; the window is
                // optional, hence the safe call.
                alertDialog.window?.let {
                    it.setGravity(Gravity.BOTTOM)
                    it.setBackgroundDrawable(activity.getDrawable(R.drawable.dialog_bottom_background))
                    it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            }
            2 -> {      //日期选择
                // courseText is read as "year-month": "2015-07" splits into two parts and yields
                // year "2015" and month "07", while an empty or differently shaped text yields the
                // defaults "2000" and "01".
                val dateValue = activity.binding.courseText.text.toString().split("-")
                val year = if (dateValue.size == 2) dateValue[0] else "2000"
                val month = if (dateValue.size == 2) dateValue[1] else "01"
                val view = LayoutInflater.from(activity).inflate(R.layout.picker_view_day, null)
                val alertDialog = AlertDialog.Builder(activity)
                    .setView(view)
                    .create()
                val yearPicker = view.findViewById<NumberPicker>(R.id.year_picker)
                val dayValue = view.findViewById<LinearLayout>(R.id.day_layout)
                // The layout's day column is hidden, so only year and month are chosen here.
                dayValue.visibility = View.GONE
                val monthPicker = view.findViewById<NumberPicker>(R.id.month_picker)
                yearPicker.wrapSelectorWheel = false
                monthPicker.wrapSelectorWheel = false
                view.findViewById<TextView>(R.id.header).text =
                    activity.getString(R.string.Date_of_birth)
                // API level 29 is Android Q, the same condition as the version check in the type 1
                // branch.
                if (Build.VERSION.SDK_INT >= 29) {
                    PickerUtils.applyStyle(yearPicker)
                    PickerUtils.applyStyle(monthPicker)
                }
                // 126 labels starting at 1900 cover "1900" at index 0 through "2025" at index 125;
                // the default "2000" sits at index 100.
                val n = 126
                val numbers = Array(n) { "" }
                for (i in 0 until n) {
                    numbers[i] = (i + 1900).toString()
                }
                yearPicker.displayedValues = numbers
                yearPicker.minValue = 0
                yearPicker.maxValue = n - 1
                // A stored year outside 1900 to 2025 is not found, and the picker falls back to
                // index 0, "1900".
                val defaultYear = numbers.indexOf(year)
                yearPicker.value = if (defaultYear < 0) 0 else defaultYear
                val months = Array(12) { "" }
                for (i in 0 until 12) {
                    // Months are zero-padded to two digits, "01" to "12", so they compare equal to
                    // the padded month text parsed from courseText and to the "01" default; index
                    // 0 is "01".
                    months[i] = if (i < 9) {
                        "0" + (i + 1)
                    } else {
                        "" + (i + 1)
                    }
                }
                monthPicker.minValue = 0
                monthPicker.maxValue = 11
                monthPicker.displayedValues = months
                val defaultMonth = months.indexOf(month)
                monthPicker.value = if (defaultMonth < 0) 0 else defaultMonth
                view.findViewById<TextView>(R.id.cancel).setOnClickListener(DialogDismissListener(alertDialog, 10))
                // DialogClickListener receives the month picker before the year picker, then the
                // dialog and the type code 3.
                view.findViewById<TextView>(R.id.confirm).setOnClickListener(DialogClickListener(activity, monthPicker, yearPicker, alertDialog, 3))
                alertDialog.show()
                alertDialog.window?.let {
                    it.setGravity(Gravity.BOTTOM)
                    it.setBackgroundDrawable(activity.getDrawable(R.drawable.dialog_bottom_background))
                    it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            }
            3 -> {      //合并疾病
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.recyclerview_single_selected_dialog, null)
                val alertDialog = AlertDialog.Builder(activity)
                    .setView(view)
                    .create()
                view.findViewById<TextView>(R.id.header).text =
                    activity.getString(R.string.Complications)
                view.findViewById<TextView>(R.id.cancel).setOnClickListener(DialogDismissListener(alertDialog,9))
                val radioGroup = view.findViewById<RecyclerView>(R.id.recyclerView)
                // Two columns per row in the checkbox grid.
                val gridLayoutManager = androidx.recyclerview.widget.GridLayoutManager(activity, 2)
                radioGroup.layoutManager = gridLayoutManager
                // items is shared with the treatment-method grid; clearing it first keeps each
                // item's list position equal to its index, which the check step below depends on.
                activity.items.clear()
                // If userInfo has no value yet, items stays empty and the grid opens with no
                // entries.
                activity.viewModel.userInfo.value?.let {
                    // complications holds comma-separated item indices, the format
                    // HealthOptionClickListener writes, for example "1,3".
                    val data = it.complications.split(",")
                    if (it.complications != "") {
                        // Each label of getLeftColumn becomes an unchecked item whose id is its
                        // position, and it is then checked if any stored index equals that
                        // position; with labels A, B, C and stored "0,2", A and C end up checked.
                        activity.getLeftColumn().forEachIndexed { index, string ->
                            activity.items.add(CheckBoxItem(index, activity.getColor(R.color.c_1d4da3), string, false))
                            data.forEachIndexed { _, listString ->
                                if (index == listString.toInt()) {
                                    // items[index] is the item appended just above, which holds
                                    // only because the list was cleared before filling.
                                    activity.items[index].checked = true
                                }
                            }
                        }
                    }else{
                        // With no stored value every label is added unchecked and then the first
                        // one is checked as the default selection.
                        activity.getLeftColumn().forEachIndexed { index, string ->
                            activity.items.add(CheckBoxItem(index, activity.getColor(R.color.c_1d4da3),string,false))
                        }
                        activity.items[0].checked = true
                    }
                }
                // Replacing activity.checkBoxAdapter here is what makes the confirm handler read
                // this grid's checked items rather than a previous grid's.
                activity.checkBoxAdapter = CheckBoxAdapter(activity.items, true)
                activity.checkBoxAdapter.setOnItemClickListener(HealthPickerCallback(activity, 0))
                radioGroup.adapter = activity.checkBoxAdapter
                // Mode 1 makes the confirm tap save the checked ids under the complications key.
                view.findViewById<TextView>(R.id.confirm).setOnClickListener(HealthOptionClickListener(activity,alertDialog,1))

                alertDialog.show()
                alertDialog.window?.let {
                    it.setGravity(Gravity.BOTTOM)
                    it.setBackgroundDrawable(activity.getDrawable(R.drawable.dialog_bottom_background))
                    it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            }
            else -> {    //治疗方式
                // Same construction as the complications grid, but it uses getRightColumn labels
                // and the stored treatmentMethod field. It also passes callback code 1 and confirm
                // mode 0, which saves under treatmentMethod.
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.recyclerview_single_selected_dialog, null)
                val alertDialog = AlertDialog.Builder(activity)
                    .setView(view)
                    .create()
                view.findViewById<TextView>(R.id.header).text =
                    activity.getString(R.string.Treatment_methods)
                view.findViewById<TextView>(R.id.cancel).setOnClickListener(DialogDismissListener(alertDialog,8))
                val radioGroup = view.findViewById<RecyclerView>(R.id.recyclerView)
                val gridLayoutManager = androidx.recyclerview.widget.GridLayoutManager(activity, 2)
                radioGroup.layoutManager = gridLayoutManager
                activity.items.clear()
                activity.viewModel.userInfo.value?.let {
                    // treatmentMethod uses the same comma-separated index format, for example
                    // "0,2" checks the first and third entries.
                    val data = it.treatmentMethod.split(",")
                    if (it.treatmentMethod != "") {
                        activity.getRightColumn().forEachIndexed { index, string ->
                            activity.items.add(CheckBoxItem(index, activity.getColor(R.color.c_1d4da3),string,false))
                            data.forEachIndexed { _, treatmentNumber ->
                                if (index == treatmentNumber.toInt()) {
                                    activity.items[index].checked = true
                                }
                            }
                        }
                    }else{
                        activity.getRightColumn().forEachIndexed { index, string ->
                            activity.items.add(CheckBoxItem(index, activity.getColor(R.color.c_1d4da3),string,false))
                        }
                        // The first treatment entry is preselected when nothing has been stored.
                        activity.items[0].checked = true
                    }
                }
                activity.checkBoxAdapter = CheckBoxAdapter(activity.items, true)
                activity.checkBoxAdapter.setOnItemClickListener(HealthPickerCallback(activity, 1))
                radioGroup.adapter = activity.checkBoxAdapter
                // Mode 0 routes the checked ids to the treatmentMethod key.
                view.findViewById<TextView>(R.id.confirm).setOnClickListener(HealthOptionClickListener(activity,alertDialog,0))

                alertDialog.show()
                alertDialog.window?.let {
                    it.setGravity(Gravity.BOTTOM)
                    it.setBackgroundDrawable(activity.getDrawable(R.drawable.dialog_bottom_background))
                    it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            }
        }
    }
}
