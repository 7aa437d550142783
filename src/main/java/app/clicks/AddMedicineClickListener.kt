/*
 * Handles taps on the medicine-adding screen, with the branch picked by an action code fixed at
 * construction. Code 0 closes the screen, 1 returns the current medicines as the activity result,
 * 2 opens the search screen, 3 opens a bottom dialog for typing a custom name, and any other code
 * shows the picked medicines in a bottom list dialog. The activity's medicines list is the shared
 * state: codes 1 and 2 serialize it with Gson, and the list dialog shows it and edits it. Each
 * dialog is created and shown, and only then is its window placed at the bottom at full width.
 */
package app.clicks

import androidx.appcompat.app.AlertDialog
import adapters.MixedListAdapter
import android.content.Intent
import android.os.Handler
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analysis.DialogDismissListener
import app.ui.ActionClickListener
import app.ui.HideKeyboardTask
import com.google.gson.Gson
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.clock.AddMedicineActivity
import com.talrivan.cgm.ui.user.clock.SearchMedicineActivity

class AddMedicineClickListener(private val activity: AddMedicineActivity, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }

            1 -> {
                val intent = Intent()
                // The list travels as a JSON string under the "medicines" extra, so the receiving
                // side must read that key and parse the same shape.
                intent.putExtra("medicines", Gson().toJson(activity.medicines))
                // The result is set before finish() so that the caller receives RESULT_OK together
                // with the extra.
                activity.setResult(AppCompatActivity.RESULT_OK, intent)
                activity.finish()
            }

            2 -> {
                val intent = Intent(activity, SearchMedicineActivity::class.java)
                intent.putExtra("medicines", Gson().toJson(activity.medicines))
                // The search screen also gets the current list as JSON. Its result comes back with
                // request code 113, so a change here must match wherever the activity checks that
                // code.
                activity.startActivityForResult(intent, 113)
            }

            3 -> {
                activity.binding.searchText.clearFocus()
                val dialogView =
                    LayoutInflater.from(activity).inflate(R.layout.dialog_input_custom_item, null)
                val builder = AlertDialog.Builder(activity)
                builder.setView(dialogView)
                val dialog = builder.create()

                val nameInput: EditText = dialogView.requireViewById(R.id.name_input)
                val tipText: TextView = dialogView.requireViewById(R.id.tip_text)
                tipText.text = ""
                // Names longer than 20 characters are cut off at input, whether typed or pasted.
                val filter = InputFilter.LengthFilter(20)
                nameInput.filters = arrayOf(filter)

                dialogView.requireViewById<TextView>(R.id.cancel_btn)
                    .setOnClickListener(DialogDismissListener(dialog, 23))

                dialogView.requireViewById<TextView>(R.id.commit_btn)
                    .setOnClickListener(
                        ActionClickListener(
                            activity,
                            nameInput,
                            dialog, 3
                        )
                    )
                dialog.show()

                // Window settings are applied only after show(). A null window skips them and
                // leaves the default placement.
                dialog.window?.let {
                    it.setGravity(Gravity.BOTTOM)
                    it.setBackgroundDrawable(activity.getDrawable(R.drawable.bg_bottom_sheet))
                    it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                }

                // HideKeyboardTask runs on the name field 300 ms after show() is called.
                Handler().postDelayed(HideKeyboardTask(nameInput, 5), 300)

            }

            else -> {
                // With an empty list the tap does nothing, so a dialog with zero rows never opens.
                if (activity.medicines.isNotEmpty()) {
                    val dialogView =
                        LayoutInflater.from(activity).inflate(R.layout.dialog_medicine_list, null)
                    val builder = AlertDialog.Builder(activity)
                    builder.setView(dialogView)
                    val dialog = builder.create()
                    dialogView.requireViewById<TextView>(R.id.close_btn)
                        .setOnClickListener(
                            DialogDismissListener(dialog, 25)
                        )
                    dialogView.requireViewById<TextView>(R.id.title_text).text =
                        activity.getString(R.string.medcine_list)
                    val medNum: TextView = dialogView.requireViewById(R.id.med_num)
                    // The count reflects the list at the moment the dialog opens. The same
                    // TextView is also passed to every ItemRemover built below.
                    medNum.text = activity.medicines.size.toString()

                    val medList: RecyclerView = dialogView.requireViewById(R.id.med_list)
                    medList.layoutManager = LinearLayoutManager(
                        activity,
                        LinearLayoutManager.VERTICAL,
                        false
                    )

                    // The adapter is kept on the activity as well as set on the list. Each row
                    // removal builds a new ItemRemover with the dialog, the count field and code
                    // 1, then invokes it with the tapped item.
                    activity.itemAdapter = MixedListAdapter(
                        0,
                        { ItemRemover(
                            activity,
                            dialog,
                            medNum,
                            1
                        ).invoke(it) },
                        activity.medicines
                    )
                    medList.adapter = activity.itemAdapter

                    dialog.show()
                    dialog.window?.let {
                        it.setGravity(Gravity.BOTTOM)
                        it.setBackgroundDrawable(
                            activity.getDrawable(R.drawable.bg_bottom_sheet)
                        )
                        it.setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                }
            }
        }
    }
}
