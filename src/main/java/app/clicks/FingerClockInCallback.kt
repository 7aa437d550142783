/*
 * Reacts to values passed in from FingerClockInActivity and updates that activity's form, with
 * [kind] choosing which reaction runs. Depending on the kind, it sets the value field's title and
 * input rules, records the chosen option, adds or removes an attached image, saves or discards the
 * record after confirmation, or fills the whole form from a loaded ClockInData. All branches share
 * the activity's selection list, selectedIndex and imageAdapter. The form-filling branch builds a
 * new ImageListAdapter whose removal callback is an instance of this class with kind 2.
 */
package app.clicks

import adapters.SingleChoiceAdapter
import adapters.ImageListAdapter
import android.text.InputFilter
import android.text.InputType
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.ClockInData
import com.talrivan.cgm.retrofit.FingerPrickActionData
import com.talrivan.cgm.ui.user.clock.FingerClockInActivity
import app.model.ActionTypeInfo
import java.text.SimpleDateFormat
import java.util.Locale

// One of several FingerClockInActivity callbacks, chosen by [kind].
class FingerClockInCallback(
    private val activity: FingerClockInActivity,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(param: Any?): Unit {
        when(kind){
            0 -> {
                val t = param as ActionTypeInfo?; val me = activity
                if (t != null) {
                    // Type 0 takes a decimal value of up to 4 characters; any other type takes a
                    // whole number of up to 3 characters. A null type changes nothing.
                    if (t.type == 0) {
                        me.binding.titleText.text = me.getString(R.string.finger_test)
                        me.binding.valueInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        val maxLength = 4
                        me.binding.valueInput.filters = arrayOf(InputFilter.LengthFilter(maxLength))
                    }else{
                        me.binding.titleText.text = me.getString(R.string.electric_diagnosis)
                        me.binding.valueInput.inputType = InputType.TYPE_CLASS_NUMBER
                        val maxLength = 3
                        me.binding.valueInput.filters = arrayOf(InputFilter.LengthFilter(maxLength))
                    }
                }
            }
            1 -> {
                // selectedIndex is 1-based, so list position 0 is stored as 1; the fallback branch
                // subtracts 1 again for the adapter.
                activity.selectedIndex = (param as Int).plus(1)
            }
            2 -> {
                // Removes every entry equal to the item, so duplicate URIs disappear together.
                val item = param as String; val list = activity.selection.filter { it != item }; activity.selection = list
                // The add-image options are hidden only when exactly 5 images are attached, and
                // shown for any other count.
                if(activity.selection.size == 5){
                    activity.binding.optionsContainer.visibility = View.GONE
                }else{
                    activity.binding.optionsContainer.visibility = View.VISIBLE
                }
                activity.imageAdapter.items = activity.selection
                activity.imageAdapter.notifyDataSetChanged()
            }
            3 -> {
                val uri = param as String?
                if (uri != null) {
                    // Appends without checking for duplicates, so the same URI can be attached
                    // twice.
                    activity.selection = activity.selection + uri
                    if(activity.selection.size == 5){
                        activity.binding.optionsContainer.visibility = View.GONE
                    }else{
                        activity.binding.optionsContainer.visibility = View.VISIBLE
                    }
                    activity.imageAdapter.items = activity.selection
                    activity.imageAdapter.notifyDataSetChanged()
                    // Clears the picked result once it is consumed; a null value reaching this
                    // branch does nothing because of the check above.
                    activity.viewModel.imageResult.value = null
                }
            }
            4 -> {
                val ok = param as Boolean
                val me = activity
                if (ok) {
                    // Saving or discarding runs only on a true confirmation, and the activity
                    // closes right after it.
                    me.viewModel.saveRecord()
                    me.finish()
                }
            }
            5 -> {
                val ok = param as Boolean
                val me = activity
                if (ok) {
                    me.viewModel.discardRecord()
                    me.finish()
                }
            }
            else -> {
                val clock = param as ClockInData?; val me = activity
                if (clock != null) {
                    // Throws ClassCastException if the record's actionData is not a
                    // FingerPrickActionData.
                    val value = (clock.actionData as FingerPrickActionData).value
                    me.selectedIndex = (clock.actionData as FingerPrickActionData).period
                    // A null value leaves the field empty instead of showing a formatted number.
                    val text = value?.let { me.viewModel.formatValue(it) } ?: ""
                    me.binding.valueInput.setText(text.toString())
                    me.binding.remarkInput.setText(clock.remark ?: "")
                    // For example, a 12-character remark shows "12/100".
                    me.binding.remarkCounter.text = "${me.binding.remarkInput.text.length}/100"
                    me.binding.timeText.text = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(clock.actionTime)
                    val adapter = me.binding.optionList.adapter as SingleChoiceAdapter
                    adapter.selected = me.selectedIndex - 1
                    adapter.notifyDataSetChanged()
                    // The delete icon appears only for records that already have an id.
                    if(clock.id == null){
                        me.binding.deleteIcon.visibility = View.GONE
                    }else {
                        me.binding.deleteIcon.visibility = View.VISIBLE
                    }
                    // Rebuilds the selection from the record's images, replacing whatever was
                    // attached before.
                    me.selection = emptyList()
                    for (it in clock.images){
                        me.selection = me.selection + it
                    }
                    if(me.selection.size == 5){
                        me.binding.optionsContainer.visibility = View.GONE
                    }else{
                        me.binding.optionsContainer.visibility = View.VISIBLE
                    }
                    me.binding.imageList.layoutManager = LinearLayoutManager(me, LinearLayoutManager.HORIZONTAL, false)
                    // Creates a new adapter each time a record is loaded and wires its removal
                    // events to the kind 2 branch.
                    me.imageAdapter = ImageListAdapter(true, me.selection, FingerClockInCallback(me, 2))
                    me.binding.imageList.adapter = me.imageAdapter
                }
            }
        }
        return Unit
    }
}
