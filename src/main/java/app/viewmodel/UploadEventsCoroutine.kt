/*
 * Coroutine body that uploads a device's events. Each EventEntity is mapped field by field to an
 * EventRequest, and the list is sent through RemoteDataSource with a DeviceListHandler over the
 * repository and deviceId to handle the reply.
 */
package app.viewmodel

import app.event.data.EventEntity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.talrivan.cgm.retrofit.EventRequest
import com.talrivan.cgm.retrofit.RemoteDataSource
import kotlinx.coroutines.CoroutineScope

class UploadEventsCoroutine(
    val mainViewModel: MainViewModel,
    val deviceId: String,
    val eventsList: List<EventEntity>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        JsonObject().apply {
            addProperty("telephone", mainViewModel.userInfo.value?.phone)
            addProperty("userId", mainViewModel.currentDevice.value?.userId)
            addProperty("deviceId", deviceId)
            addProperty("uploadEvent", "size:${eventsList.size}")
        }.run { JsonArray().add(this) }

        val successCallback = mainViewModel.repository
        RemoteDataSource.uploadEvent(
            eventsList.map {
                EventRequest(
                    it.eventId,
                    it.timestamp,
                    it.data,
                    it.threshold,
                    it.deviceId,
                    it.seqNo
                )
            },
            DeviceListHandler(successCallback, deviceId)
        )
    }
}
