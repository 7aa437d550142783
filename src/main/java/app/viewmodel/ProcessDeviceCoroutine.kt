/*
 * Hands one device to the repository's updateLocalDevice and suspends until it returns.
 */
package app.viewmodel

import app.bean.DeviceEntity

class ProcessDeviceCoroutine(
    private val repository: AppRepository,
    private val device: DeviceEntity,
) {
    suspend fun execute() {
        repository.updateLocalDevice(device)
    }
}
