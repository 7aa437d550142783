/*
 * Saves a batch of event entities, then reloads events by the selected device's address if a
 * device is selected.
 */
package app.viewmodel

import app.event.data.EventEntity

suspend fun performBatchQuerySuspend(repository: MainViewModel, items: List<EventEntity>) {
        repository.repository.daos.saveItem(items)
        val device = repository.currentDevice.value
        if (device != null) repository.loadEvents(device.address)
    }
