/*
 * Uses only the list's first device, copying its four status fields into JSON for updateDevice.
 */
package app.viewmodel

import app.bean.DeviceEntity
import com.google.gson.JsonObject

suspend fun sendStatusReportAlt(repository: AppRepository, reports: List<DeviceEntity>) {
    val statusJson = JsonObject()
    // An empty list fails at this first get(0), so nothing is sent.
    statusJson.addProperty("id", reports.get(0).deviceId)
    statusJson.addProperty("status", reports.get(0).statusState)
    statusJson.addProperty("activeTime", reports.get(0).activateTimestamp)
    statusJson.addProperty("lastTime", reports.get(0).lastTimestamp)

    repository.updateDevice(reports.get(0), statusJson)
}
