/*
 * Requests events for the currently selected device at the given timestamp.
 */
package app.viewmodel

import com.talrivan.cgm.retrofit.RemoteDataSource

fun loadEvents(viewModel: MainViewModel, timestamp: Long) {
    val deviceId = viewModel.currentDevice.value?.deviceId
    // Throws if no device is selected, so no request is sent.
    deviceId!!
    RemoteDataSource.getEvent(deviceId, timestamp, ResponseHandler2(viewModel.repository, 9))
}
