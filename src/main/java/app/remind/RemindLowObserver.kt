package app.remind

import android.view.View
import app.model.ActionTypeInfo
import app.model.UserInfo
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.remind.RemindLowActivity

/**
 * The low reminder screen's observers: mode 0 takes the user and loads that user's settings;
 * any other mode shows the low alarm columns of the settings in the rows, as the pickers label them.
 */
class RemindLowObserver(private val activity: RemindLowActivity, val mode: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        if (mode == 0) {
            val userInfo = p1 as UserInfo? ?: return
            activity.viewModel.setUserId(userInfo.userId)
            return
        }
        val info = p1 as ActionTypeInfo? ?: return
        activity.binding.switchView.isChecked = info.lowSwitch
        activity.binding.optionsLayout.visibility = if (info.lowSwitch) View.VISIBLE else View.GONE
        val value = activity.viewModel.convertValue(info.highMin)
        activity.binding.optionOneText.text =
            if (info.unit == 1) value.toInt().toString() + activity.getString(R.string.mgdl)
            else value.toString() + activity.getString(R.string.mmol)
        activity.binding.optionTwoText.text = "${info.lowInterval}${activity.getString(2131952015)}"
        activity.binding.optionThreeText.text = activity.presenter.value.getOrElse(info.lowRemind) { "" }
        activity.binding.optionFourText.text = info.lowSound
    }
}
