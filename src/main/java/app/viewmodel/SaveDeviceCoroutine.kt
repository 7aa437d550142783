/*
 * Passes a single device entity to the repository's updateLocalDevice inside a suspend call.
 */
package app.viewmodel

import app.bean.DeviceEntity

class SaveDeviceCoroutine(private val viewModel: MainViewModel, private val deviceEntity: DeviceEntity) {

    suspend fun run() {
        viewModel.repository.updateLocalDevice(deviceEntity)
    }

}
