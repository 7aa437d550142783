/*
 * Copies a checked-state change from the share settings screen into one flag of the view model's
 * selected result, then passes that result to updateResult. Every branch follows the same steps
 * and differs only in the flag it writes.
 */
package app.ui.share

import share.ActionResult

import android.widget.CompoundButton

import com.talrivan.cgm.ui.user.share.ShareSettingActivity

/**
 * what picks the option: 0 to 3 map to enable, realTime, historyStatistics and actionRecord, and any other value maps
 * to report.
 */
class ShareSettingCheckListener(
    private val activity: ShareSettingActivity,
    private val what: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (what) {
            // When no result is selected, the change is dropped and updateResult is not called.
            0 -> activity.viewModel.selectedResult.value?.run {
                val result = this as ActionResult
                // The selected object is changed in place before updateResult runs, so
                // selectedResult already holds the new flag value whatever the update then does.
                result.enable = isChecked
                activity.viewModel.updateResult(result)
            }
            1 -> activity.viewModel.selectedResult.value?.run {
                val result = this as ActionResult
                result.realTime = isChecked
                activity.viewModel.updateResult(result)
            }
            2 -> activity.viewModel.selectedResult.value?.run {
                val result = this as ActionResult
                result.historyStatistics = isChecked
                activity.viewModel.updateResult(result)
            }
            3 -> activity.viewModel.selectedResult.value?.run {
                val result = this as ActionResult
                result.actionRecord = isChecked
                activity.viewModel.updateResult(result)
            }
            else -> activity.viewModel.selectedResult.value?.run {
                val result = this as ActionResult
                result.report = isChecked
                activity.viewModel.updateResult(result)
            }
        }
    }
}
