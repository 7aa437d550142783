/*
 * Reacts to view-model values for the insulin clock-in screen as a plain (Any?) -> Unit callback,
 * with the type code choosing how the value is cast. Codes 0 and 1 take a Boolean and, when it is
 * true, report delete or save success to the view model and close the activity. Any other code
 * takes a nullable ClockInData and fills the form, writing the time as "MM-dd HH:mm", the form
 * InsulinClockInClickListener later splits apart.
 */
package app.clicks

import android.view.View
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.ClockInData
import com.talrivan.cgm.retrofit.InsulinActionData
import com.talrivan.cgm.ui.user.clock.InsulinClockInActivity
import java.text.SimpleDateFormat
import java.util.Locale

class InsulinClockInObserver(
    private val activity: InsulinClockInActivity,
    private val type:Int
):(Any?) -> Unit{

    override fun invoke(t: Any?) {
        when(type){
            0->{
                if(t as Boolean){
                    activity.viewModel.onDeleteSuccess()
                    activity.finish()
                }
            }

            1->{
                if(t as Boolean){
                    activity.viewModel.onSaveSuccess()
                    activity.finish()
                }
            }
            else->{
                val data = t as ClockInData?
                if (data!=null){
                    activity.binding.noteInput.setText(data.remark?:"")
                    // The counter shows the note length over 100, so a 12-character remark reads
                    // "12/100".
                    activity.binding.countText.text = "${activity.binding.noteInput.text.toString().length}/100"
                    activity.binding.timeText.text =
                        SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(data.actionTime)
                    // A period outside 1 to 4, including null, leaves the radio group's selection
                    // as it was.
                    when((data.actionData as InsulinActionData).period){
                        1->activity.binding.periodGroup.check(R.id.before_breakfast)
                        2->activity.binding.periodGroup.check(R.id.after_breakfast)
                        3->activity.binding.periodGroup.check(R.id.before_dinner)
                        4->activity.binding.periodGroup.check(R.id.after_dinner)
                    }
                    activity.binding.insulinNameText.text = (data.actionData as InsulinActionData).name?:""
                    activity.binding.doseInput.setText((data.actionData as InsulinActionData).dose?.toString()?:"")
                    // A record with no id has not been stored yet and hides the photo icon; a
                    // stored one shows it.
                    if(data.id == null){
                        activity.binding.photoIcon.visibility = View.GONE
                    }
                    else{
                        activity.binding.photoIcon.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
