/*
 * Sends the first listed device's id, status and times as JSON, together with that device, to
 * updateDevice.
 */
package app.viewmodel

import app.bean.DeviceEntity
import com.google.gson.JsonObject

suspend fun sendStatusReportRetry(repository: AppRepository, reports: List<DeviceEntity>) {
    val statusJson = JsonObject()
    // Any later devices in the list are ignored, and an empty list throws here.
    statusJson.addProperty("id", reports.get(0).deviceId)
    statusJson.addProperty("status", reports.get(0).statusState)
    statusJson.addProperty("activeTime", reports.get(0).activateTimestamp)
    statusJson.addProperty("lastTime", reports.get(0).lastTimestamp)

    repository.updateDevice(reports.get(0), statusJson)
}
