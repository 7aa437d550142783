package app.viewmodel

import app.event.data.EventEntity

suspend fun performQuerySuspend(repository: ClockInViewModel, query: EventEntity) {
        repository.appRepository.daos.recordDao.addEvent(query)
        // Reads the bound device once, so the check and the use agree.
        val device = repository.boundDevice.value
        if (device != null) repository.loadEvents(device.address)
    }
