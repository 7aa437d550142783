package listeners

import android.content.Intent
import com.talrivan.cgm.retrofit.ClockInData
import com.talrivan.cgm.ui.realtime.RealTimeGluFragment
import com.talrivan.cgm.ui.user.clock.DietAnalysisActivity

/**
 * A tap on the analysis link of one of today's meal rows on the real-time tab (kind 2), as
 * RecordClickHandler does for the diary list: the record with that id becomes the current record
 * and its post-meal analysis opens.
 */
class ClockInRecordClickListener(private val fragment: RealTimeGluFragment, private val kind: Int) : (String?, String?) -> Unit {
    override fun invoke(id: String?, type: String?) {
        val record = fragment.viewModel.refreshSignal.value?.firstOrNull { (it as ClockInData).id == id } as ClockInData? ?: return
        fragment.viewModel.saveClockIn(record)
        fragment.startActivity(Intent(fragment.requireContext(), DietAnalysisActivity::class.java))
    }
}
