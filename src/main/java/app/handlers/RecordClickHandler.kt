package app.handlers

import android.content.Intent
import com.talrivan.cgm.retrofit.ClockInData
import com.talrivan.cgm.ui.user.clock.ClockInRecordActivity
import com.talrivan.cgm.ui.user.clock.DietAnalysisActivity

/**
 * A tap on the analysis link of a meal row in the diary list (kind 3): the record with that id
 * becomes the current record and its post-meal analysis opens. The second value (the record's type)
 * is not needed here.
 */
class RecordClickHandler(private val activity: ClockInRecordActivity, private val kind: Int) : (String?, String?) -> Unit {
    override fun invoke(id: String?, type: String?) = openMealAnalysis(activity, activity.viewModel, id)

    companion object {
        /** Makes the listed record [id] of [viewModel] the current record and opens its post-meal analysis from [context]. */
        fun openMealAnalysis(context: android.content.Context, viewModel: app.viewmodel.MainViewModel, id: String?) {
            val record = viewModel.refreshSignal.value?.firstOrNull { (it as ClockInData).id == id } as ClockInData? ?: return
            viewModel.saveClockIn(record)
            context.startActivity(Intent(context, DietAnalysisActivity::class.java))
        }
    }
}
