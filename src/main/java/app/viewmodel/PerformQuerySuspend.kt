/*
 * Saves one event entity, then reloads events for the selected device's address if a device is
 * selected.
 */
package app.viewmodel

import app.event.data.EventEntity

suspend fun performQuerySuspend(repository: MainViewModel, query: EventEntity) {
        repository.repository.daos.saveItem(query)
        val device = repository.currentDevice.value
        if (device != null) repository.loadEvents(device.address)
    }
