/*
 * Handles taps on rows of RemindDisconnectActivity. Every mode except 0 inflates the shared
 * dialog_bottom layout and fills its NumberPicker with the choices for one setting. It then
 * preselects the entry that matches the row's current text. Each dialog wires two buttons:
 * tv_confirm gets a DialogDismissListener and tv_ok gets a RemindDisconnectClickListener built
 * from the same activity, dialog and picker, so the confirm step can read the chosen index from
 * the picker. The choices are either fixed minute labels or arrays held by the activity
 * (presenter.value, state), read again on every tap.
 */
package app.remind

import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.analysis.DialogDismissListener
import app.font.PickerUtils
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.remind.RemindDisconnectActivity

// mode 0 closes the screen; the other modes open a bottom picker dialog for one setting
class RemindDisconnectClickListener2(
    private val activity: RemindDisconnectActivity,
    private val mode: Int
) : View.OnClickListener {

    /**
     * A new dialog is built on every tap. The view argument is ignored, and the branch is fixed by
     * the mode given at construction. Modes 1 and 2 differ only in the title, the row whose text
     * is matched and the numbers passed to the two button listeners.
     */
    override fun onClick(v: View?) {
        when (mode) {
            0 -> activity.finish()
            1 -> {
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom, null)
                val form = AlertDialog.Builder(activity)
                form.setView(dialogView)
                val dialog = form.create()
                val numberPicker = dialogView.findViewById<NumberPicker>(R.id.np_value)
                // With wrapping off, the wheel stops at the first and last labels instead of
                // cycling round.
                numberPicker.wrapSelectorWheel = false
                dialogView.findViewById<TextView>(R.id.tv_title).text = activity.getString(R.string.reminder)
                // The extra picker styling is applied only on API 29 (Q) and newer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PickerUtils.applyStyle(numberPicker)
                }
                // The number passed to DialogDismissListener differs per branch: 10 here, then 8,
                // 9 and 11.
                dialogView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(DialogDismissListener(dialog, 10))
                // The tv_ok listener gets its own mode, not this one: branch 1 passes 3, branch 2
                // passes 1, branch 3 passes 2 and the rest pass 0. Renumbering either class means
                // keeping this mapping in step.
                dialogView.findViewById<TextView>(R.id.tv_ok).setOnClickListener(RemindDisconnectClickListener(activity, dialog, numberPicker, 3))
                var s0 = Array(20){ "" }
                // Index i shows (i+1)*3 followed by the minute string, so index 0 is 3 and index
                // 19 is 60.
                for (i in 0..19){
                    s0[i] = ((i+1)*3).toString()+activity.getString(R.string.minute)
                }
                // NumberPicker needs at least maxValue - minValue + 1 displayed values once the
                // range is set. Assigning the 20 labels before maxValue = 19 keeps that true.
                numberPicker.displayedValues = s0
                numberPicker.minValue = 0
                numberPicker.maxValue = s0.size-1

                // Preselection needs an exact text match. If optionOneText reads 9 plus the minute
                // string, indexOf gives 2. Any text that is not one of the labels gives -1, and
                // the picker then starts at index 0.
                val index = s0.indexOf(activity.binding.optionOneText.text.toString())
                numberPicker.value = if (index >= 0) index else 0
                dialog.show()
                // The bottom placement, background and full width are applied after show(). If
                // dialog.window is null, the dialog keeps its default look.
                val window = dialog.window

                if (window != null) {
                    window.setGravity(Gravity.BOTTOM)
                    window.setBackgroundDrawable(activity.getDrawable(R.drawable.dialog_background))
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

            }

            2 -> {
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom, null)
                val form = AlertDialog.Builder(activity)
                form.setView(dialogView)
                val dialog = form.create()
                val numberPicker = dialogView.findViewById<NumberPicker>(R.id.np_value)
                numberPicker.wrapSelectorWheel = false
                dialogView.findViewById<TextView>(R.id.tv_title).text = activity.getString(R.string.repeat_reminder)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PickerUtils.applyStyle(numberPicker)
                }
                dialogView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(DialogDismissListener(dialog, 8))
                dialogView.findViewById<TextView>(R.id.tv_ok).setOnClickListener(RemindDisconnectClickListener(activity, dialog, numberPicker, 1))
                var s0 = Array(20){ "" }
                for (i in 0..19){
                    s0[i] = ((i+1)*3).toString()+activity.getString(R.string.minute)
                }
                numberPicker.displayedValues = s0
                numberPicker.minValue = 0
                numberPicker.maxValue = s0.size-1

                // The same 3-to-60 minute labels as branch 1, matched here against the second
                // row's text.
                val index = s0.indexOf(activity.binding.optionTwoText.text.toString())
                numberPicker.value = if (index >= 0) index else 0
                dialog.show()
                val window = dialog.window

                if (window != null) {
                    window.setGravity(Gravity.BOTTOM)
                    window.setBackgroundDrawable(activity.getDrawable(R.drawable.dialog_background))
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

            }

            3 -> {
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom, null)
                val form = AlertDialog.Builder(activity)
                form.setView(dialogView)
                val dialog = form.create()
                val numberPicker = dialogView.findViewById<NumberPicker>(R.id.np_value)
                numberPicker.wrapSelectorWheel = false
                dialogView.findViewById<TextView>(R.id.tv_title).text = activity.getString(R.string.type)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PickerUtils.applyStyle(numberPicker)
                }
                dialogView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(DialogDismissListener(dialog, 9))
                dialogView.findViewById<TextView>(R.id.tv_ok).setOnClickListener(RemindDisconnectClickListener(activity, dialog, numberPicker, 2))
                var s0 = Array(3){ "" }
                for (i in 0..2){
                    // Only the first three entries of presenter.value are used, and it must hold
                    // at least three or this loop throws.
                    s0[i] = activity.presenter.value[i]
                }
                numberPicker.displayedValues = s0
                numberPicker.minValue = 0
                numberPicker.maxValue = s0.size-1

                // The current choice is found by comparing the third row's text with the presenter
                // labels. With no match, the picker starts at index 0.
                val index = s0.indexOf(activity.binding.optionThreeText.text.toString())
                numberPicker.value = if (index >= 0) index else 0
                dialog.show()
                val window = dialog.window

                if (window != null) {
                    window.setGravity(Gravity.BOTTOM)
                    window.setBackgroundDrawable(activity.getDrawable(R.drawable.dialog_background))
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

            }


            else -> {
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom, null)
                val form = AlertDialog.Builder(activity)
                form.setView(dialogView)
                val dialog = form.create()
                val numberPicker = dialogView.findViewById<NumberPicker>(R.id.np_value)
                numberPicker.wrapSelectorWheel = false
                dialogView.findViewById<TextView>(R.id.tv_title).text = activity.getString(R.string.sound)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PickerUtils.applyStyle(numberPicker)
                }
                dialogView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(DialogDismissListener(dialog, 11))
                dialogView.findViewById<TextView>(R.id.tv_ok).setOnClickListener(
                    RemindDisconnectClickListener(activity, dialog, numberPicker, 0)
                )
                var s0 = Array(3){ "" }
                for (i in 0..2){
                    // The labels come from activity.state, which must have at least three entries,
                    // and are matched against the fourth row's text.
                    s0[i] = activity.state[i]
                }
                numberPicker.displayedValues = s0
                numberPicker.minValue = 0
                numberPicker.maxValue = s0.size-1

                val index = s0.indexOf(activity.binding.optionFourText.text.toString())
                numberPicker.value = if (index >= 0) index else 0
                dialog.show()
                val window = dialog.window

                if (window != null) {
                    window.setGravity(Gravity.BOTTOM)
                    window.setBackgroundDrawable(activity.getDrawable(R.drawable.dialog_background))
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

            }
        }
    }
}
