/*
 * Logs the batch size, then saves the device data entities on the IO dispatcher, with no refresh
 * afterwards.
 */
package app.viewmodel

import app.device.data.DeviceDataEntity
import com.talrivan.blepro.utils.TalrivanBleLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertAllDataSuspend(repository: MainViewModel, items: List<DeviceDataEntity>) {
        TalrivanBleLog.e("insertDeviceDataAll ${items.size}")
        // The caller suspends until the save returns.
        withContext(Dispatchers.IO) {
            repository.repository.daos.saveItem(items)
        }
    }
