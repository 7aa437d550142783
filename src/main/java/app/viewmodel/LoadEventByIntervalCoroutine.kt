/*
 * Replaces eventList with the stored events for the current user, address and interval; userInfo
 * must hold a userId, or the !! throws.
 */
package app.viewmodel

class LoadEventByIntervalCoroutine(
    private val interval: Int,
    private val viewModel: MainViewModel,
    private val address: String,
) {
    suspend fun execute() {
        viewModel.eventList.value =
            viewModel.repository.daos.queryByFilter(
                viewModel.userInfo.value?.userId!!,
                address,
                interval
            ) as List<app.event.data.EventEntity>
    }
}
