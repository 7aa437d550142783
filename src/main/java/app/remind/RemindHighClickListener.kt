/*
 * Turns a tap on the high-glucose remind screen into one of five actions picked by the
 * constructor's mode. Mode 0 closes the activity, and mode 1 opens a bottom text dialog prefilled
 * with the high limit. Modes 2, 3 and any other value open a bottom NumberPicker dialog for the
 * interval, the remind mode or the sound. Each dialog is rebuilt on every tap, and its save button
 * goes to another listener (ActionClickListener or RemindHighSaveListener) that receives the
 * dialog and the input view, so saving and dismissing happen there. Pickers preselect the label
 * equal to the current text of the matching binding row.
 */
package app.remind

import com.talrivan.cgm.R
import androidx.appcompat.app.AlertDialog
import app.analysis.DialogDismissListener
import app.font.PickerUtils
import app.ui.ActionClickListener

import android.os.Build
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.talrivan.cgm.ui.user.remind.RemindHighActivity

/** The high limit of user_setting (mg/dL) in mmol/L, as this dialog names it. */
private val app.model.ActionTypeInfo.highValue get() = mmol(high)

/**
 * mode is a fixed val, so each control needs its own instance, and one instance repeats the same
 * action on every click.
 */
class RemindHighClickListener(
    val activity: RemindHighActivity,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> { // close the screen
                activity.finish()
            }

            1 -> { // edit the high value in a text dialog
                val dialogView = LayoutInflater.from(activity).inflate(2131492978, null)
                val builder = AlertDialog.Builder(activity)
                builder.setView(dialogView)
                val dialog = builder.create()
                val editText = dialogView.findViewById<EditText>(R.id.dialog_text_et)
                val maxLength3 = arrayOf<InputFilter>(InputFilter.LengthFilter(3))
                dialogView.findViewById<TextView>(R.id.dialog_title_tv).text =
                    activity.getString(2131952157)
                // unit 0 takes a decimal value, any other unit a whole number
                if (activity.viewModel.actionTypeInfo.value?.unit == 0) {
                    // Decimal unit: the converted limit is shown in full. The 4-character filter
                    // is installed after setText, so it bounds what the user types ("10.5" fits, a
                    // fifth character is refused) rather than cutting the prefill.
                    editText.setText(activity.viewModel.convertValue(activity.viewModel.actionTypeInfo.value?.highValue!!).toString())
                    editText.inputType = 8194
                    editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
                } else {
                    // toInt() truncates, so a converted 180.6 shows as 180, and typing stops at 3
                    // digits. A null actionTypeInfo.value also reaches this branch, since null is
                    // not 0, and the !! then throws.
                    editText.setText(activity.viewModel.convertValue(activity.viewModel.actionTypeInfo.value?.highValue!!).toInt().toString())
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                    editText.filters = maxLength3
                }
                dialogView.findViewById<TextView>(R.id.dialog_cancel_tv)
                    .setOnClickListener(DialogDismissListener(dialog, 14))
                dialogView.findViewById<TextView>(R.id.dialog_save_tv)
                    .setOnClickListener(ActionClickListener(activity, dialog, editText, 6))
                dialog.show()
                // Styling runs after show(), and ?. skips it when there is no window; full width,
                // wrapped height and bottom gravity make the dialog a bottom sheet.
                dialog.window?.apply {
                    setGravity(Gravity.BOTTOM)
                    setBackgroundDrawable(activity.getDrawable(2131231143))
                    setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            }

            2 -> { // pick the remind interval, in steps of 3
                val dialogView = LayoutInflater.from(activity).inflate(2131492966, null)
                val builder = AlertDialog.Builder(activity)
                builder.setView(dialogView)
                val dialog = builder.create()
                val picker = dialogView.findViewById<NumberPicker>(R.id.dialog_num_picker)
                // Without wrap, the wheel stops at the first and last label.
                picker.setWrapSelectorWheel(false)
                dialogView.findViewById<TextView>(R.id.dialog_title_tv).text =
                    activity.getString(2131952159)
                // applyStyle runs only on API 29 (Q) and newer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PickerUtils.applyStyle(picker)
                }
                dialogView.findViewById<TextView>(R.id.dialog_cancel_tv)
                    .setOnClickListener(DialogDismissListener(dialog, 12))
                dialogView.findViewById<TextView>(R.id.dialog_save_tv)
                    .setOnClickListener(RemindHighSaveListener(activity, dialog, picker, 1))
                // Index i shows (i + 1) * 3 followed by a suffix string: index 0 shows 3, index 4
                // shows 15 and index 19 shows 60.
                val displayValues = Array(20) { i -> "${(i + 1) * 3}${activity.getString(2131952015)}" }
                // NumberPicker needs at least maxValue - minValue + 1 labels; 20 labels fit 0..19
                // exactly, so the array size and maxValue must change together.
                picker.displayedValues = displayValues
                picker.minValue = 0
                picker.maxValue = 19
                // Preselection needs an exact match, suffix included; text not in the list gives
                // -1 and falls back to index 0. The value is set after min and max because
                // NumberPicker keeps it inside the current range.
                val currentIndex = displayValues.indexOf(activity.binding.optionTwoText.text.toString())
                picker.value = if (currentIndex >= 0) currentIndex else 0
                dialog.show()
                dialog.window?.apply {
                    setGravity(Gravity.BOTTOM)
                    setBackgroundDrawable(activity.getDrawable(2131231143))
                    setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            }

            3 -> { // pick the remind mode
                val dialogView = LayoutInflater.from(activity).inflate(2131492966, null)
                val builder = AlertDialog.Builder(activity)
                builder.setView(dialogView)
                val dialog = builder.create()
                val picker = dialogView.findViewById<NumberPicker>(R.id.dialog_num_picker)
                picker.setWrapSelectorWheel(false)
                dialogView.findViewById<TextView>(R.id.dialog_title_tv).text =
                    activity.getString(2131952164)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PickerUtils.applyStyle(picker)
                }
                dialogView.findViewById<TextView>(R.id.dialog_cancel_tv)
                    .setOnClickListener(DialogDismissListener(dialog, 13))
                dialogView.findViewById<TextView>(R.id.dialog_save_tv)
                    .setOnClickListener(RemindHighSaveListener(activity, dialog, picker, 2))
                // Labels are the first three entries of activity.presenter.value, which must hold
                // at least three or the indexing throws.
                val displayValues = Array(3) { i -> activity.presenter.value[i] }
                picker.displayedValues = displayValues
                picker.minValue = 0
                picker.maxValue = 2
                // This uses the same exact-match preselection against optionThreeText; no match
                // picks entry 0.
                val currentIndex = displayValues.indexOf(activity.binding.optionThreeText.text.toString())
                picker.value = if (currentIndex >= 0) currentIndex else 0
                dialog.show()
                dialog.window?.apply {
                    setGravity(Gravity.BOTTOM)
                    setBackgroundDrawable(activity.getDrawable(2131231143))
                    setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            }

            else -> { // pick the remind sound
                val dialogView = LayoutInflater.from(activity).inflate(2131492966, null)
                val builder = AlertDialog.Builder(activity)
                builder.setView(dialogView)
                val dialog = builder.create()
                val picker = dialogView.findViewById<NumberPicker>(R.id.dialog_num_picker)
                picker.setWrapSelectorWheel(false)
                dialogView.findViewById<TextView>(R.id.dialog_title_tv).text =
                    activity.getString(2131952224)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PickerUtils.applyStyle(picker)
                }
                dialogView.findViewById<TextView>(R.id.dialog_cancel_tv)
                    .setOnClickListener(DialogDismissListener(dialog, 15))
                dialogView.findViewById<TextView>(R.id.dialog_save_tv)
                    .setOnClickListener(RemindHighSaveListener(activity, dialog, picker, 0))
                // Sound labels are activity.state[0..2] in order, so a picker index is also a
                // position in activity.state.
                val displayValues = Array(3) { i -> activity.state[i] }
                picker.displayedValues = displayValues
                picker.minValue = 0
                picker.maxValue = 2
                val currentIndex = displayValues.indexOf(activity.binding.optionFourText.text.toString())
                picker.value = if (currentIndex >= 0) currentIndex else 0
                dialog.show()
                dialog.window?.apply {
                    setGravity(Gravity.BOTTOM)
                    setBackgroundDrawable(activity.getDrawable(2131231143))
                    setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                }
            }
        }
    }
}
