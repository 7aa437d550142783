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
    override fun invoke(id: String?, type: String?) {
        val record = activity.viewModel.refreshSignal.value?.firstOrNull { (it as ClockInData).id == id } as ClockInData? ?: return
        activity.viewModel.saveClockIn(record)
        activity.startActivity(Intent(activity, DietAnalysisActivity::class.java))
    }
}
