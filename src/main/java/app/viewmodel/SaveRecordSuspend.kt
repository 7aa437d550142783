/*
 * Passes a device entity to the repository's updateLocalDevice as a suspending call.
 */
package app.viewmodel

import app.bean.DeviceEntity

suspend fun saveRecordSuspend(holder: AppRepository, clockDevice: DeviceEntity) {
            holder.updateLocalDevice(clockDevice)
        }
