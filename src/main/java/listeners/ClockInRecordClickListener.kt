package listeners

import app.handlers.RecordClickHandler
import com.talrivan.cgm.ui.realtime.RealTimeGluFragment

/**
 * A tap on the analysis link of one of today's meal rows on the real-time tab (kind 2), as
 * RecordClickHandler does for the diary list: the record with that id becomes the current record
 * and its post-meal analysis opens.
 */
class ClockInRecordClickListener(private val fragment: RealTimeGluFragment, private val kind: Int) : (String?, String?) -> Unit {
    override fun invoke(id: String?, type: String?) =
        RecordClickHandler.openMealAnalysis(fragment.requireContext(), fragment.viewModel, id)
}
