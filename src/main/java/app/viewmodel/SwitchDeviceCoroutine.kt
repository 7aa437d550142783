/*
 * Records a switch to a Bluetooth device for the current user. It looks the device up by user id
 * and MAC address. An unknown device gets a new entity built from the DeviceInfo fields and is
 * added in a separately launched coroutine. A known device is updated in place, made the current
 * device, and announced on the "com.talrivan.cgm.state" channel. Both paths store a BleStateEntity
 * stamped with switchTime.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import ble.state.BleStateEntity
import app.bean.DeviceEntity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.Bluetooth
import com.talrivan.blepro.data.DeviceInfo
import com.talrivan.blepro.utils.TalrivanBleLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SwitchDeviceCoroutine(private val viewModel: MainViewModel, private val bluetooth: Bluetooth, private val deviceInfo: DeviceInfo, private val switchTime: Long, private val userId: String) {

    suspend fun run() {
        // The !! throws if userInfo has no value, so a user must be loaded before run is called.
        val deviceQueryResult = viewModel.repository.hasDevice(viewModel.userInfo.value?.userId!!, bluetooth.macAddr)
        if (deviceQueryResult == null) {

            TalrivanBleLog.e(viewModel.TAG, "switchDevice : 2")
            // The entity id joins the user id and the MAC address with a space, for example "42
            // AA:BB:CC:DD:EE:FF".
            val deviceEntity = DeviceEntity("${viewModel.userInfo.value?.userId} ${bluetooth.macAddr}", bluetooth.macAddr, bluetooth.name, "",
                viewModel.userInfo.value?.userId!!, deviceInfo.snSensor, deviceInfo.verSensor, deviceInfo.snCgm, deviceInfo.verCgm, deviceInfo.sensitivity, deviceInfo.intercept,true,
                0, 0, "", 0, "", switchTime, userId, 0)
            viewModel.insertBleState(BleStateEntity(switchTime, userId, bluetooth.macAddr, bluetooth.name, 1))
            // addDevice runs in its own coroutine, so run returns before the device is added.
            viewModel.viewModelScope.launch { viewModel.addDevice(deviceEntity) }
        } else {
            TalrivanBleLog.e(viewModel.TAG, "switchDevice : 1 ${deviceQueryResult.name}, ${bluetooth.macAddr}")
            // Only the serials, calibration values, bond flag and connection stamps are refreshed;
            // the stored versions are kept.
            deviceQueryResult.bondState = true
            deviceQueryResult.snSensor = deviceInfo.snSensor
            deviceQueryResult.snCgm = deviceInfo.snCgm
            deviceQueryResult.sensitivity = deviceInfo.sensitivity
            deviceQueryResult.intercept = deviceInfo.intercept
            deviceQueryResult.lastConnectedTimestamp = switchTime
            deviceQueryResult.lastConnectedTime = userId
            viewModel.updateDeviceEntity(deviceQueryResult)
            // Applied as the current sensor, as a new one is once the server has added it.
            viewModel.currentDevice.value = deviceQueryResult
            delay(200)
            viewModel.clearState()
            viewModel.insertBleState(BleStateEntity(switchTime, userId, deviceQueryResult.address, deviceQueryResult.name, 1))
            // Posts the state value 5, but only for an existing device; the new-device path posts
            // nothing here.
            LiveEventBus.get<Any>("com.talrivan.cgm.state").post(5)
        }
    }

}
