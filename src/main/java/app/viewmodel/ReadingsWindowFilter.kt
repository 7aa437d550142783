package app.viewmodel

class ReadingsWindowFilter(private val viewModel: MainViewModel, private val anchorTime: Long) {

    /**
     * Keeps the readings from one day before to one day after the anchor time
     * that were taken more than 13 minutes after the device was activated.
     */
    fun filter() {
        // Clearing first makes realtimeReadings empty, so only the filtered allReadings remain.
        viewModel.readingsLiveData.value = emptyList()

        val realtimeReadings = viewModel.readingsLiveData.value
        val newReadings = viewModel.deviceList.value
        val deviceEntity = viewModel.currentDevice

        val readings = realtimeReadings?.plus(newReadings?.filter {
            // Each side spans 86,400,000 ms, the activation offset is 780,000 ms, and
            // activateTimestamp!! throws when no device is set.
            it.timestamp in anchorTime..anchorTime + 24 * 60 * 60 * 1000 && it.timestamp > deviceEntity.value?.activateTimestamp!!+13*60*1000
        }.orEmpty())?.plus(newReadings?.filter {
            it.timestamp in anchorTime - 24 * 60 * 60 * 1000 until anchorTime && it.timestamp > deviceEntity.value?.activateTimestamp!!+13*60*1000
        }.orEmpty())
        viewModel.readingsLiveData.value = readings
    }
}
