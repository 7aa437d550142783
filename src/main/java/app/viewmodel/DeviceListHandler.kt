/*
 * Serves as a one-argument callback in one of two roles, fixed by the constructor that builds it.
 * Kind 0 ignores its argument and asks the server for the device's last event. Kind 1 takes a
 * fetched list of DeviceEntity, marks the matching entry as bonded and moves its statusState
 * forward by elapsed time. It then saves the whole list through the repository and publishes it in
 * deviceList. Which entry is handled depends on the repository's current device: with none set,
 * only the first entry; with one set, only the entry at the same address.
 */
package app.viewmodel

import app.bean.DeviceEntity
import app.state.AppState
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.cgm.retrofit.RemoteDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceListHandler private constructor(
    private val kind: Int,
    private val deviceId: String,
    private val repository: AppRepository,
) : Function1<Any?, Unit> {

    /**
     * The two public constructors take the same two arguments in opposite order: repository first
     * builds kind 0, and deviceId first builds kind 1.
     */
    constructor(repository: AppRepository, deviceId: String) : this(0, deviceId, repository)

    constructor(deviceId: String, repository: AppRepository) : this(1, deviceId, repository)

    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                // The flag is raised before the request goes out, as LastEventCoroutine also does.
                AppState.lastEventRequested = true
                RemoteDataSource.getLastEvent(deviceId, ResponseHandler2(repository, 18))
            }
            else -> {
                // The argument must be a List or this cast throws, and elements are only checked
                // as they are read; an empty list skips every status step but is still saved and
                // published.
                val list = result as List<DeviceEntity>
                TalrivanBleLog.e("getDeviceList : $deviceId, $list")

                // Status moves on once an hour has passed since activation, and again once the last timestamp is reached
                if (repository.currentDevice.value == null) {
                    if (list.isNotEmpty()) {
                        list[0].bondState = true
                        // 3600000 ms is one hour, so a device activated at 09:00 and seen at 09:30
                        // goes from status 0 to 1, and seen at 10:30 goes to 2. When the status
                        // changes, the list is handed to sendStatusReport on an IO coroutine and
                        // currentDevice is not set here. When it stays the same, the first entry
                        // becomes currentDevice unless it already equals it. This happens for
                        // status 0 with activateTimestamp 0, for a status not yet due, and for
                        // status 3 or any other value.
                        if (list[0].statusState == 0) {
                            if (list[0].activateTimestamp != 0L) {
                                if (list[0].activateTimestamp + 3600000 < System.currentTimeMillis()) {
                                    list[0].statusState = 2
                                } else {
                                    list[0].statusState = 1
                                }
                                CoroutineScope(Dispatchers.IO).launch {
                                    sendStatusReport(repository, list)
                                }
                            } else {
                                if (repository.currentDevice.value != list[0]) {
                                    repository.currentDevice.value = list[0]
                                }
                            }
                        } else if (list[0].statusState == 1) {
                            if (list[0].activateTimestamp + 3600000 < System.currentTimeMillis()) {
                                list[0].statusState = 2
                                CoroutineScope(Dispatchers.IO).launch {
                                    sendStatusReport(repository, list)
                                }
                            } else {
                                if (repository.currentDevice.value != list[0]) {
                                    repository.currentDevice.value = list[0]
                                }
                            }
                        } else if (list[0].statusState == 2) {
                            if (list[0].lastTimestamp < System.currentTimeMillis()) {
                                list[0].statusState = 3
                                CoroutineScope(Dispatchers.IO).launch {
                                    sendStatusReport(repository, list)
                                }
                            } else {
                                if (repository.currentDevice.value != list[0]) {
                                    repository.currentDevice.value = list[0]
                                }
                            }
                        } else {
                            if (repository.currentDevice.value != list[0]) {
                                repository.currentDevice.value = list[0]
                            }
                        }
                    }
                } else {
                    // With a current device, only the entry whose address equals the current
                    // device's address is bonded and stepped. Unlike the branch above, an
                    // unchanged status leaves currentDevice alone, and a changed entry goes by
                    // itself to sendSingleStatus.
                    list.forEach {
                        if (it.address == repository.currentDevice.value?.address) {
                            it.bondState = true

                            if (it.statusState == 0) {
                                // Status 0 with activateTimestamp 0 stays 0 and sends nothing in
                                // this branch.
                                if (it.activateTimestamp != 0L) {
                                    if (it.activateTimestamp + 3600000 < System.currentTimeMillis()) {
                                        it.statusState = 2
                                    } else {
                                        it.statusState = 1
                                    }
                                    CoroutineScope(Dispatchers.IO).launch {
                                        sendSingleStatus(repository, it)
                                    }
                                }
                            } else if (it.statusState == 1) {
                                if (it.activateTimestamp + 3600000 < System.currentTimeMillis()) {
                                    it.statusState = 2
                                    CoroutineScope(Dispatchers.IO).launch {
                                        sendSingleStatus(repository, it)
                                    }
                                }
                            } else if (it.statusState == 2) {
                                if (it.lastTimestamp < System.currentTimeMillis()) {
                                    it.statusState = 3
                                    CoroutineScope(Dispatchers.IO).launch {
                                        sendSingleStatus(repository, it)
                                    }
                                }
                            }
                        }
                    }
                }
                // The save runs on its own IO coroutine and is not awaited, so deviceList below is
                // published with the stepped statuses possibly before the save, or any status
                // report launched above, has finished.
                CoroutineScope(Dispatchers.IO).launch {
                    repository.updateDeviceList(list)
                }
                // Published as the sensor's device list (MainViewModel.deviceFound), which starts the alarm upload.
                repository.deviceList.value = list
            }
        }

    }
}
