/*
 * Handles every button of the add-food screen in one click listener, with the constructor's type
 * choosing the action: 0 closes the screen, 1 returns the chosen foods and closes, 2 opens the
 * food search, 3 asks for a short text in a bottom dialog, and any other value lists the chosen
 * foods in a bottom dialog. Every action works on the activity's foods list, which is passed on as
 * a Gson JSON string under the "foods" extra. The list dialog installs the activity's foodAdapter
 * with an ItemRemover for each row, so removals there change that same list and its counts.
 */
package app.clicks

import androidx.appcompat.app.AlertDialog
import adapters.DeviceFoodAdapter
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Handler
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analysis.DialogDismissListener
import app.ui.ActionClickListener
import app.ui.HideKeyboardTask
import com.google.gson.Gson
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.clock.AddFoodActivity
import com.talrivan.cgm.ui.user.clock.SearchFoodActivity

class AddFoodClickListener(
    private val activity: AddFoodActivity,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when(type){
            0 -> {
                activity.finish()
            }
            1 -> {
                val resultIntent = Intent()
                // The list travels as one JSON string, so whoever reads this result has to parse
                // it back into foods.
                resultIntent.putExtra("foods", Gson().toJson(activity.foods))
                activity.setResult(RESULT_OK, resultIntent)
                activity.finish()
            }
            2 -> {
                val intent = Intent(Intent(activity, SearchFoodActivity::class.java))
                intent.putExtra("foods", Gson().toJson(activity.foods))
                // Request code 113 comes back with the search's result, letting the activity tell
                // it apart from other results; the current foods go along so the search starts
                // from them.
                activity.startActivityForResult(intent, 113)
            }
            3 -> {
                // Focus is taken from the search field before the dialog opens, so the dialog's
                // own field is the one meant for typing.
                activity.binding.searchText.clearFocus()
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_alert_custom, null)
                val dialogBuilder = AlertDialog.Builder(activity)
                dialogBuilder.setView(dialogView)
                val alertDialog = dialogBuilder.create()
                val editText = dialogView.requireViewById<EditText>(R.id.editText)
                val titleView = dialogView.requireViewById<TextView>(R.id.title)
                titleView.text = ""
                // Input is capped at 15 characters; typed or pasted text past that is cut off.
                editText.filters = arrayOf(InputFilter.LengthFilter(15))
                val cancelButton = dialogView.requireViewById<TextView>(R.id.cancelButton)
                val submitButton = dialogView.requireViewById<TextView>(R.id.submitButton)
                cancelButton.setOnClickListener(DialogDismissListener(alertDialog,20))
                // The submit listener gets both the text field and the dialog, so it can read the
                // entry and close the dialog itself.
                submitButton.setOnClickListener(ActionClickListener(activity,editText,alertDialog,2))
                alertDialog.show()
                // The window is styled only after show() and only if it exists: it sits at the
                // bottom, spans the full width and is as tall as its content.
                val window = alertDialog.window
                if (window != null) {
                    window.setGravity(Gravity.BOTTOM)
                    window.setBackgroundDrawable(activity.getDrawable(R.drawable.window_background))
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                val handler = Handler()
                // HideKeyboardTask runs 300 ms later, once the dialog is on screen, rather than
                // straight away.
                handler.postDelayed(HideKeyboardTask(editText,3), 300)
            }
            else -> {
                // With no foods chosen, the click shows nothing.
                if (activity.foods.isNotEmpty()) {
                    val dialogView = LayoutInflater.from(activity)
                        .inflate(R.layout.dialog_alert_food_purposes, null)
                    val dialogBuilder = AlertDialog.Builder(activity)
                    dialogBuilder.setView(dialogView)
                    val alertDialog = dialogBuilder.create()
                    val exitButton = dialogView.requireViewById<TextView>(R.id.exitButton)
                    exitButton.setOnClickListener(DialogDismissListener(alertDialog,22))
                    val textView = dialogView.requireViewById<TextView>(R.id.resultText)
                    // Shows the count, e.g. "3" for three foods; ItemRemover rewrites it after
                    // each removal.
                    textView.text = activity.foods.size.toString()
                    val listView = dialogView.requireViewById<RecyclerView>(R.id.recyclerView)
                    listView.layoutManager = LinearLayoutManager(activity)

                    // Stored on the activity because ItemRemover type 0 swaps its items and
                    // notifies it; each row's callback drops that exact food, and the dialog
                    // closes once the last one is gone.
                    activity.foodAdapter =
                        DeviceFoodAdapter(activity.foods) { ItemRemover(activity,alertDialog,textView,0).invoke(it) }
                    listView.adapter = activity.foodAdapter
                    alertDialog.show()
                    val window = alertDialog.window
                    if (window != null) {
                        window.setGravity(Gravity.BOTTOM)
                        window.setBackgroundDrawable(activity.getDrawable(R.drawable.window_background))
                        window.setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                }
            }
        }
    }
}
