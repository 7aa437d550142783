package app.remind

import android.view.View
import app.model.ActionTypeInfo
import app.model.UserInfo
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.remind.RemindHighActivity

// mode 0 loads settings for the received user; other modes show the received settings
class RemindHighUpdateCallback(
    private val activity: RemindHighActivity,
    val mode: Int
) : (Any?) -> Unit {
    /**
     * p1 is cast by mode without a type check. A non-null value of the wrong type throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // A null user is ignored, and no user id is set.
                val userInfo = p1 as UserInfo?
                if (userInfo != null) {
                    activity.viewModel.setUserId(userInfo.userId)
                }
            }

            else -> {
                // A null info returns early and leaves every view as it was.
                val info = p1 as ActionTypeInfo? ?: return
                when (info.remind){
                    // Only type 0 hides typeOptionsLayout. Every other type, known or not, shows
                    // it.
                    0 -> {activity.binding.optionFour.visibility = View.GONE}
                    else -> {activity.binding.optionFour.visibility = View.VISIBLE}
                }
                when (info.enabled){
                    true -> {activity.binding.optionsLayout.visibility = View.VISIBLE}
                    else -> {activity.binding.optionsLayout.visibility = View.GONE}
                }
                activity.binding.switchView.isChecked = info.enabled
                // Unit 0 shows convertValue's result as is with the mmol label. Any other unit is
                // shown as a whole number via toInt() with the mgdl label.
                activity.binding.optionOneText.text = when(info.unit){
                    0 -> {
                        activity.viewModel.convertValue(info.value).toString()+activity.getString(R.string.mmol)
                    }
                    else -> {
                        activity.viewModel.convertValue(info.value).toInt().toString()+activity.getString(R.string.mgdl)
                    }
                }
                // A type outside 0 to 2 clears typeText.
                activity.binding.optionThreeText.text = when(info.remind){
                    0 -> {
                        activity.getString(R.string.interval)
                    }
                    1 -> {
                        activity.getString(R.string.sound)
                    }
                    2 -> {
                        activity.getString(R.string.remind)
                    }
                    else -> {
                        ""
                    }
                }
                activity.binding.optionFourText.text = info.sound
                // Shows the repeat count followed by the minute label.
                activity.binding.optionTwoText.text = info.repeat.toString()+activity.getString(R.string.minute)


            }
        }


    }
}

// The high alarm's columns of user_setting under the names this screen reads (the mode as remind:
// an extension named type would lose to ActionTypeInfo's own type, the unit).
private val ActionTypeInfo.remind get() = highRemind
private val ActionTypeInfo.enabled get() = highSwitch
private val ActionTypeInfo.value get() = mmol(high)
private val ActionTypeInfo.sound get() = highSound
private val ActionTypeInfo.repeat get() = highInterval
