/*
 * Handles the buttons of InsulinTypeActivity, with one listener instance per button chosen by the
 * type code. Cancel and done close the activity, and done also returns the current typeName to the
 * caller. Search rebuilds the type list from the view model's full list. Any other code opens a
 * bottom dialog for typing a custom name, whose accept button is wired to ActionClickListener. All
 * branches read and write state held on the activity, so its binding, viewModel and typeAdapter
 * must be set up before a click arrives.
 */
package app.clicks

import app.analysis.DialogDismissListener
import androidx.appcompat.app.AlertDialog
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Handler
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.ActionClickListener
import app.ui.HideKeyboardTask
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.clock.InsulinTypeActivity

class InsulinTypeClickListener(
    private val activity: InsulinTypeActivity,
    private val type: Int) : View.OnClickListener{

    companion object {
        private const val CANCEL = 0
        private const val DONE = 1
        private const val SEARCH = 2
    }

    override fun onClick(v: View?) {
        when (type){
            CANCEL -> activity.finish()
            DONE -> {
                val data = Intent().apply {
                    // The caller reads the chosen name from the "name" extra of the result intent.
                    putExtra("name", activity.typeName)
                }
                activity.setResult(RESULT_OK, data)
                activity.finish()
            }
            SEARCH -> {
                // Without a loaded list the click does nothing. Matching is case-sensitive, so the
                // query "Ab" keeps "Abc" but drops "abc". An empty query matches every item, which
                // restores the full list.
                val source = activity.viewModel.insulinTypes.value ?: return
                val filtered = source.filterTo(ArrayList()) {
                    it.name.contains(activity.binding.searchInput.text.toString(), false)
                }
                activity.typeAdapter.apply {
                    // The adapter gets a fresh ArrayList each search, so the source list in the
                    // view model is never narrowed.
                    items = filtered
                    notifyDataSetChanged()
                }
            }
            else -> {
                // Any code other than 0, 1 or 2 lands in this branch.
                activity.binding.searchInput.clearFocus()
                val textView = LayoutInflater.from(activity).inflate(R.layout.item_drug_name, null)
                val builder = AlertDialog.Builder(activity)
                builder.setView(textView)
                val dialog = builder.create()

                val text = textView.requireViewById<EditText>(R.id.custom_drug_input)
                textView.requireViewById<TextView>(R.id.title_tv).text = ""
                text.apply {
                    // Caps the custom name at 15 characters, and longer typed or pasted text is
                    // cut.
                    filters = arrayOf(InputFilter.LengthFilter(15))
                }
                // 关闭
                textView.requireViewById<TextView>(R.id.cancel).setOnClickListener(
                    DialogDismissListener(dialog, 2)
                )
                textView.requireViewById<TextView>(R.id.accept).setOnClickListener(
                    ActionClickListener(activity,text, dialog, 4)
                )

                // Window styling runs after show(); if the window is null, the dialog keeps its
                // default placement and size.
                dialog.show()

                //底部弹出
                dialog.window?.let {
                    it.setGravity(Gravity.BOTTOM)
                    it.setBackgroundDrawable(activity.getDrawable(R.drawable.card_background))
                    it.setLayout(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT)
                }

                // Posts HideKeyboardTask for the input 300 ms later on the current thread's
                // looper, after the dialog is already showing.
                Handler().postDelayed(
                    HideKeyboardTask(text,7),
                    300
                )
            }
        }
    }
}
