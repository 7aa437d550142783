/*
 * Requests one device's report remotely, giving the reply to a handler bound to the repository.
 */
package app.viewmodel

import com.talrivan.cgm.retrofit.RemoteDataSource

fun loadDeviceReport(viewModel: MainViewModel, deviceId: String) {
    RemoteDataSource.getReport(deviceId, ResponseHandler2(viewModel.repository, 11))
}
