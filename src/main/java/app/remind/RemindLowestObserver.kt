package app.remind

import app.model.ActionTypeInfo
import app.model.UserInfo
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.remind.RemindLowestActivity

/**
 * The urgent-low reminder screen's observers: mode 0 takes the user and loads that user's
 * settings; any other mode shows the lowest alarm columns of the settings (read only).
 */
class RemindLowestObserver(private val activity: RemindLowestActivity, val mode: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val viewModel = (activity.application as MainApplication).viewModel
        if (mode == 0) {
            val userInfo = p1 as UserInfo? ?: return
            viewModel.setUserId(userInfo.userId)
            return
        }
        val info = p1 as ActionTypeInfo? ?: return
        val value = viewModel.convertValue(info.lowMin)
        activity.binding.optionOneText.text =
            if (info.unit == 1) value.toInt().toString() + activity.getString(R.string.mgdl)
            else value.toString() + activity.getString(R.string.mmol)
        activity.binding.optionTwoText.text = "${info.lowestInterval}${activity.getString(2131952015)}"
        activity.binding.optionThreeText.text = activity.resources.getStringArray(R.array.remind_modes).getOrElse(info.lowestRemind) { "" }
        activity.binding.optionFourText.text = info.lowestSound
    }
}
