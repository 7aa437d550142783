/*
 * Replaces eventList with what queryByIdAndType returns for the current user and address; a
 * missing userId makes the !! throw.
 */
package app.viewmodel

import com.talrivan.blepro.utils.TalrivanBleLog

class LoadEventCoroutine(
    private val viewModel: MainViewModel,
    private val address: String,
) {
    suspend fun execute() {
        TalrivanBleLog.e("eventList getEventByAddress")
        viewModel.eventList.value =
            viewModel.repository.daos.queryByIdAndType(viewModel.userInfo.value?.userId!!, address) as List<app.event.data.EventEntity>
    }
}
