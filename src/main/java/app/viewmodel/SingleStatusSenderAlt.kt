/*
 * Copies one device's id, status, activation time and last time into a JSON object, and then hands
 * the device and that JSON to repository.updateDevice.
 */
package app.viewmodel

import app.bean.DeviceEntity
import com.google.gson.JsonObject

suspend fun sendSingleStatusAlt(repository: AppRepository, device: DeviceEntity) {
    val statusJson = JsonObject()
    statusJson.addProperty("id", device.deviceId)
    statusJson.addProperty("status", device.statusState)
    statusJson.addProperty("activeTime", device.activateTimestamp)
    statusJson.addProperty("lastTime", device.lastTimestamp)

    repository.updateDevice(device, statusJson)
}
