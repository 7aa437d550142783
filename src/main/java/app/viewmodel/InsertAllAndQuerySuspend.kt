/*
 * Saves a batch of device data entities on the IO dispatcher, then refreshes the view model once
 * the save has finished.
 */
package app.viewmodel

import app.device.data.DeviceDataEntity
import com.talrivan.blepro.utils.TalrivanBleLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertAllAndQuerySuspend(repository: MainViewModel, items: List<DeviceDataEntity>) {
        TalrivanBleLog.e("insertDeviceDataAllAndQuery start add all")
        withContext(Dispatchers.IO) {
            repository.repository.daos.saveItem(items)
        }
        TalrivanBleLog.e("insertDeviceDataAllAndQuery end add all")
        // The refresh is skipped when no device is selected.
        if (repository.currentDevice.value != null) repository.refresh()
    }
