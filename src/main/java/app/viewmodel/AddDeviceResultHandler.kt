/*
 * Applies the server's reply to an added device: copies its id, sensitivity and intercept onto the
 * sent entity, makes that entity the repository's current device and processes it on the IO
 * dispatcher.
 */
package app.viewmodel

import app.bean.DeviceEntity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.cgm.retrofit.AddDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Takes the server's answer to RemoteDataSource.addDevice (AddDeviceAction): target is the device
 * sent and argument the repository.
 */
class AddDeviceResultHandler(val target: Any, val argument: Any) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        val addDevice = p1 as AddDevice
        val deviceEntity = target as DeviceEntity
        val repositoryInstance = argument as AppRepository
        // Posts 5, the value AppState treats as connected, on the sensor state bus.
        LiveEventBus.get<Any>("com.talrivan.cgm.state").post(5)
        TalrivanBleLog.e(
            "RemoteDataSource addDevice : ${addDevice.id}, ${addDevice.sensitivity}, ${addDevice.intercept}, $deviceEntity"
        )
        deviceEntity.deviceId = addDevice.id
        deviceEntity.sensitivity = addDevice.sensitivity
        deviceEntity.intercept = addDevice.intercept
        // Skips the assignment when currentDevice already equals the entity, so its observers are
        // not notified again.
        if (repositoryInstance.currentDevice.value != deviceEntity) {
            repositoryInstance.currentDevice.value = deviceEntity
        }
        CoroutineScope(Dispatchers.IO).launch { ProcessDeviceCoroutine(repositoryInstance, deviceEntity).execute() }

    }
}
