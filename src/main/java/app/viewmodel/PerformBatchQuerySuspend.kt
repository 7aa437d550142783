package app.viewmodel

import app.event.data.EventEntity

suspend fun performBatchQuerySuspend(repository: ClockInViewModel, items: List<EventEntity>) {
        repository.appRepository.daos.recordDao.addEvent(items)
        val device = repository.boundDevice.value
        // Reloads once for the whole batch, and only while a device is bound.
        if (device != null) repository.loadEvents(device.address)
    }
