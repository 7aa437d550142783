/*
 * Sets AppState.lastEventRequested, then asks the server for this device's last event, with a
 * ResponseHandler2 on the repository receiving the reply.
 */
package app.viewmodel

import app.state.AppState
import com.talrivan.cgm.retrofit.RemoteDataSource

class LastEventCoroutine(
    private val viewModel: MainViewModel,
    private val deviceId: String
) {
    fun execute() {

        val repository = viewModel.repository
        AppState.lastEventRequested = true
        RemoteDataSource.getLastEvent(
            deviceId,
            ResponseHandler2(repository, 18)
        )

    }
}
