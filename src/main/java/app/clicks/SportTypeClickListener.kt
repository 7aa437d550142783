/*
 * Handles taps on the sport type screen by action code. Code 0 closes it, and 1 returns the
 * selected type to the caller in the "name" extra with RESULT_OK. Code 2 filters the view model's
 * sport types by the search text, and any other code opens a bottom dialog for typing a new type
 * name.
 */
package app.clicks

import app.analysis.DialogDismissListener
import androidx.appcompat.app.AlertDialog
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.ActionClickListener
import app.ui.HideKeyboardTask
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.BaseDatabase
import com.talrivan.cgm.ui.user.clock.SportTypeActivity

class SportTypeClickListener(private val activity: SportTypeActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }
            1 -> {
                // 确定后回传
                val intent = Intent().apply {
                    putExtra("name", activity.selectedType)
                }
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
            2 -> {
                // 搜索
                activity.viewModel.sportTypes.value?.toList()?.let { list ->
                    val items = ArrayList<BaseDatabase>()
                    list.forEach {
                        // Every element is cast to BaseDatabase, so an element of another type
                        // throws ClassCastException.
                        if ((it as BaseDatabase).name.contains(activity.binding.searchInput.text.toString())) {
                            items.add(it)
                        }
                    }
                    activity.adapter.apply {
                        this.items = items
                    }.notifyDataSetChanged()
                }
            }
            else -> {
                // 弹出输入框
                var alertDialogBuilder: AlertDialog.Builder
                var alertDialog: AlertDialog

                activity.binding.searchInput.clearFocus()
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.panel_clock_in_emotion_input, null)
                alertDialogBuilder = AlertDialog.Builder(activity)
                alertDialogBuilder.setView(dialogView)
                alertDialog = alertDialogBuilder.create()

                // 定义初始化内容
                val editText = dialogView.requireViewById<EditText>(R.id.inputText) // 输入框
                dialogView.requireViewById<TextView>(R.id.tipAlert).text = ""
                // The tip line starts empty, and the input is capped at 15 characters.
                editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15)) // 设置字符输入

                // 取消
                dialogView.requireViewById<TextView>(R.id.txt_cancel).setOnClickListener(DialogDismissListener(alertDialog, 7))
                // Confirm hands the EditText and the dialog to ActionClickListener with code 5.
                // Cancel uses DialogDismissListener with code 7.
                dialogView.requireViewById<TextView>(R.id.txt_confirm)
                    .setOnClickListener(ActionClickListener(activity, editText, alertDialog, 5))

                alertDialog.show()
                alertDialog.window?.let {
                    it.setGravity(Gravity.BOTTOM)
                    it.setBackgroundDrawable(activity.getDrawable(R.drawable.dialog_round_rect))
                    it.setLayout(-1, -2)
                }
                // HideKeyboardTask with code 10 runs 300 ms after the dialog is shown. It is
                // posted on a Handler tied to the calling thread's looper.
                Handler().postDelayed(HideKeyboardTask(editText, 10), 300)
            }
        }
    }
}
