/*
 * Puts four device fields (id, status, activeTime, lastTime) into a new JSON object and sends it,
 * along with the device, to repository.updateDevice.
 */
package app.viewmodel

import app.bean.DeviceEntity
import com.google.gson.JsonObject

suspend fun sendSingleStatusRetry(repository: AppRepository, device: DeviceEntity) {
    val statusJson = JsonObject()
    statusJson.addProperty("id", device.deviceId)
    statusJson.addProperty("status", device.statusState)
    statusJson.addProperty("activeTime", device.activateTimestamp)
    statusJson.addProperty("lastTime", device.lastTimestamp)

    repository.updateDevice(device, statusJson)
}
