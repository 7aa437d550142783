/*
 * Updates GluSettingActivity when a result arrives, as a function object that takes one untyped
 * value whose expected type is set by mode. Mode 0 passes a UserInfo's userId to the viewModel,
 * and any other mode fills the alert texts from an ActionTypeInfo. A null value does nothing,
 * while a value of the other type fails the cast.
 */
package app.ui

import app.model.UserInfo
import app.model.ActionTypeInfo
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.cgm.ui.user.GluSettingActivity

class SettingsUpdateCallback(val activity: GluSettingActivity, val mode: Int) :
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                (p1 as UserInfo?)?.let {
                    activity.viewModel.setUserId(it.userId)
                }
            }

            else -> {
                (p1 as ActionTypeInfo?)?.let {
                    // Targets are divided by 18 before display, undoing the scaling the alert
                    // dialogs apply for unitIndex 0; a stored highTarget of 180 becomes 10 before
                    // formatting.
                    activity.binding.highValueText.setText(StringUtil.floatToString(1, it.highTarget / 18f).toString())
                    activity.binding.lowValueText.setText(StringUtil.floatToString(1, it.lowTarget / 18f).toString())
                    // The unit label is looked up by position with it.unit as the index.
                    activity.binding.unitText.text = activity.lazyViewModel.value[it.unit]
                    activity.binding.highMinRangeText.text = activity.formatThreshold(
                        0, it.lowInterval, activity.viewModel.convertValue(it.highMin), it.lowSwitch
                    )

                    activity.binding.lowMaxRangeText.text = activity.formatThreshold(
                        1, it.highInterval, activity.viewModel.convertValue(it.lowMax), it.highSwitch
                    )

                    activity.binding.lowMinRangeText.text = activity.formatThreshold(
                        2, it.lowestInterval, activity.viewModel.convertValue(it.lowMin), it.lowestSwitch
                    )

                    activity.binding.targetRangeText.text = activity.formatThreshold(
                        3, it.disconnectInterval, it.disconnect.toFloat(), it.disconnectSwitch
                    )
                }
            }
        }
    }
}
