package app.viewmodel

import app.bean.DeviceEntity

class ProcessDeviceCoroutine(
    private val repository: CgmViewModel,
    private val device: DeviceEntity,
) {
    suspend fun execute() {
        // Suspends until repository.updateLocalDevice returns for this device.
        repository.updateLocalDevice(device)
    }
}
