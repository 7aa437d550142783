/*
 * Sends device details to the server and then updates the repository. It builds a one-element JSON
 * array holding the user's phone, the device's user id and the whole device serialized by Gson
 * into a string property. That array goes to uploadDeviceInfo, and only after it returns are the
 * device and the caller's JSON passed to repository.updateDevice.
 */
package app.viewmodel

import app.bean.DeviceEntity
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class UploadDeviceCoroutine(private val viewModel: MainViewModel, private val device: DeviceEntity, private val json: JsonObject) {

    suspend fun run() {
        val query = JsonObject()
        query.addProperty("telephone", viewModel.userInfo.value?.phone)
        query.addProperty("userId", device.userId)
        query.addProperty("updateDevice", Gson().toJson(device))
        val array = JsonArray()
        array.add(query)
        viewModel.uploadDeviceInfo(array)
        viewModel.repository.updateDevice(device, json)
    }

}
