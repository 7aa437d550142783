/*
 * Acts as a one-argument callback for the medicine search screen, with its meaning fixed by the
 * type given at construction. Here type 0 sets up the result list and type 1 takes a keyword, the
 * reverse of the food screen's callback. Any other type opens a bottom dialog for the chosen
 * BaseDatabase. The adapter made in type 0 is given a type-2 instance of this class, so whatever
 * it passes back reaches the dialog branch.
 */
package app.clicks

import app.analysis.DialogDismissListener
import androidx.appcompat.app.AlertDialog
import app.viewmodel.DialogClickListener
import adapters.DatabaseListAdapter
import app.ui.HideKeyboardTask
import android.os.Handler
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayoutManager
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.AddDatabase
import com.talrivan.cgm.retrofit.BaseDatabase
import com.talrivan.cgm.ui.user.clock.SearchMedicineActivity

internal class SearchMedicineCallback(
    private val activity: SearchMedicineActivity,
    private val type: Int,
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (type) {
            0 -> {
                // A non-null list only triggers the setup. The new adapter starts with no items
                // and is filled when a search assigns them.
                val medicines = it as List<*>?
                if (null != medicines) {
                    val flexboxLayoutManager = FlexboxLayoutManager(activity)
                    activity.binding.resultList.layoutManager = flexboxLayoutManager
                    val adapter = DatabaseListAdapter(listOf(), SearchMedicineCallback(activity, 2))
                    activity.adapter = adapter
                    activity.binding.resultList.adapter = adapter
                }
            }

            1 -> {
                // The argument must be a String, or the cast throws ClassCastException.
                val keyword = it as String
                activity.binding.searchInput.setText(keyword)
                // Runs the search icon's click listener with the keyword now in the box.
                activity.binding.searchIcon.performClick()
            }

            else -> {
                val database = it as BaseDatabase
                // The dialog edits an AddDatabase made from 1 and the chosen entry's name, which
                // is shown as the title.
                val adddatabase = AddDatabase(1, database.name)
                val context = activity
                val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_layout, null)
                val builder = AlertDialog.Builder(context)
                // attach the custom view directly to the builder's parameters
                builder.setView(inflate)
                val dialog = builder.create()
                val editText = inflate.requireViewById<EditText>(R.id.user_bottom_dialog_edit)
                inflate.requireViewById<TextView>(R.id.user_bottom_dialog_title).text = adddatabase.name
                // Input is limited to three characters typed on a number keyboard.
                editText.filters = arrayOf(InputFilter.LengthFilter(3))
                editText.inputType = InputType.TYPE_CLASS_NUMBER
                inflate.requireViewById<TextView>(R.id.user_bottom_dialog_cancel).setOnClickListener(
                    DialogDismissListener(dialog, 5)
                )
                inflate.requireViewById<TextView>(R.id.user_bottom_dialog_ok).setOnClickListener(
                    DialogClickListener(editText, context, adddatabase, dialog, 6)
                )

                // The window is reached and styled only after show(), and the layout is skipped if
                // it is null.
                dialog.show()//显示dialog
                val window = dialog.window

                if (null != window) {
                    window.setGravity(Gravity.BOTTOM)
                    window.setBackgroundDrawable(context.getDrawable(R.drawable.background_usual))  //设置背景
                    // Full width (-1, MATCH_PARENT) and height wrapped to content (-2,
                    // WRAP_CONTENT), anchored to the bottom.
                    window.setLayout(-1, -2)
                }

                // HideKeyboardTask for the edit box runs 300 ms later on the looper of the thread
                // that invoked this callback.
                Handler().postDelayed(HideKeyboardTask(editText, 9), 300L)
            }
        }
    }
}
