/*
 * Maps an action code to a click on the settings screen. Code 0 finishes the activity, and codes 1
 * to 4 each open one reminder activity. Code 5 opens a bottom dialog with low and high pickers
 * over the labels 0.0 to 25.0. Any other code opens a dialog with a two-entry unit picker. Both
 * dialogs preselect the value from the screen's current text, then hand their pickers and dialog
 * to separate confirm and cancel listeners.
 */
package app.ui

import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import app.analysis.DialogDismissListener
import androidx.appcompat.app.AlertDialog
import app.font.PickerUtils
import app.viewmodel.DialogClickListener
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.GluSettingActivity
import com.talrivan.cgm.ui.user.remind.RemindDisconnectActivity
import com.talrivan.cgm.ui.user.remind.RemindHighActivity
import com.talrivan.cgm.ui.user.remind.RemindLowActivity
import com.talrivan.cgm.ui.user.remind.RemindLowestActivity

class GluSettingClickListener(
    val activity: GluSettingActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val activity = activity
        // Any code outside 0 to 5, including a negative one, falls to the unit dialog in the else
        // branch.
        when (action) {
            0 -> {
                activity.finish()
            }
            1 -> {
                // The settings activity is not finished here, so going back from the reminder
                // screen returns to it.
                activity.startActivity(Intent(activity, RemindLowActivity::class.java))
            }
            2 -> {
                activity.startActivity(Intent(activity, RemindLowestActivity::class.java))
            }
            3 -> {
                activity.startActivity(Intent(activity, RemindHighActivity::class.java))
            }
            4 -> {
                activity.startActivity(Intent(activity, RemindDisconnectActivity::class.java))
            }
            5 -> {
                val dialogView = LayoutInflater.from(activity)
                    .inflate(2131492981, null)
                val builder = AlertDialog.Builder(activity)
                builder.setView(dialogView)
                val alertDialog = builder.create()
                val numberPicker = dialogView.findViewById<NumberPicker>(2131296937)
                numberPicker.wrapSelectorWheel = false
                // The 251 labels cover 0.0 to 25.0 in steps of 0.1; for example, i = 57 gives
                // "5.7" and i = 250 gives "25.0".
                val data = arrayOfNulls<String>(251)
                for (i in 0 until 251){
                    // %.1f hides floating error, so 3 * 0.1 still yields "0.3". The format follows
                    // the default locale, and the lookups below need the screen text to match it
                    // exactly.
                    val str = String.format("%.1f", i * 0.1)
                    data[i] = str
                }
                // Indexes 0 to 250 span 251 positions, the same as the label array's length, which
                // NumberPicker requires for displayed values.
                numberPicker.displayedValues = data
                numberPicker.minValue = 0
                numberPicker.maxValue = 250
                // Matching is by exact text: a low value shown as "4.0" selects index 40, and text
                // not in the list returns -1, which falls back to 0.0.
                val positionLow = data.indexOf(activity.binding.lowValueText.text.toString())
                numberPicker.value = if (positionLow < 0) 0 else positionLow
                // 高值选择器
                val highNumberPicker = dialogView.findViewById<NumberPicker>(R.id.numberPicker2)
                highNumberPicker.wrapSelectorWheel = false
                highNumberPicker.displayedValues = data
                highNumberPicker.setFormatter(PickerFormatter(0))
                highNumberPicker.minValue = 0
                highNumberPicker.maxValue = 250
                val higHPosition = data.indexOf(activity.binding.highValueText.text.toString())
                highNumberPicker.value = if (higHPosition < 0) 0 else higHPosition
                // 底层是一个LinearLayout
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PickerUtils.applyStyle(numberPicker)
                    PickerUtils.applyStyle(highNumberPicker)
                }

                val title = dialogView.findViewById<TextView>(R.id.textview_title)
                title.text = activity.getString(2131951697)
                // Cancel gets code 7 and confirm gets code 2. Both listeners are given the same
                // alertDialog, which exists before show(), so they can act on it.
                dialogView.findViewById<TextView>(R.id.cancel)
                    .setOnClickListener(
                        DialogDismissListener(
                            alertDialog,
                            7
                        )
                    )
                dialogView.findViewById<TextView>(R.id.confim)
                    .setOnClickListener(
                        DialogClickListener(
                            activity,
                            numberPicker,
                            highNumberPicker,
                            alertDialog,
                            2
                        )
                    )
                // The window is adjusted after show(). Bottom gravity with a full-width layout
                // places the dialog as a sheet along the screen's lower edge, drawn on bg_dialog.
                alertDialog.show()

                val window = alertDialog.window
                window?.setGravity(Gravity.BOTTOM)
                window?.setBackgroundDrawable(
                    activity.getDrawable(
                        R.drawable.bg_dialog
                    )
                )
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            else -> {
                val dialogView = LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_glu_unit, null)
                val builder = AlertDialog.Builder(activity)
                builder.setView(dialogView)
                val alertDialog = builder.create()
                val numberPicker = dialogView.findViewById<NumberPicker>(R.id.numberPicker)
                numberPicker.wrapSelectorWheel = false
                val title = dialogView.findViewById<TextView>(R.id.textview_title)
                title.text = activity.getString(2131951698)

                // 底层是一个LinearLayout
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PickerUtils.applyStyle(numberPicker)
                }

                dialogView.findViewById<TextView>(R.id.cancel)
                    .setOnClickListener(
                        DialogDismissListener(
                            alertDialog,
                            6
                        )
                    )
                // The confirm listener is attached before the picker gets its values. This order
                // is harmless because it only reads the picker when clicked.
                dialogView.findViewById<TextView>(R.id.confim).setOnClickListener(
                    DeviceHistory(activity, alertDialog, numberPicker, 0)
                )
                // 初始化单位
                val data = Array(2) {
                    // Takes the entries at index 0 and 1 of lazyViewModel's value, so that value
                    // must hold at least two entries.
                    activity.lazyViewModel.value[it]
                }
                // 更新到界面
                numberPicker.displayedValues = data
                numberPicker.minValue = 0
                numberPicker.maxValue = 1

                // This uses the same exact-text lookup as the range dialog: the unit shown on
                // screen picks its index, and unknown text falls back to the first unit.
                numberPicker.value = data.indexOf(activity.binding.unitText.text.toString()).let { if (it < 0) 0 else it }
                alertDialog.show()

                val window = alertDialog.window
                // 放置视图
                window?.setGravity(Gravity.BOTTOM)
                window?.setBackgroundDrawable(
                    activity.getDrawable(
                        R.drawable.bg_dialog
                    )
                )
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }
}
