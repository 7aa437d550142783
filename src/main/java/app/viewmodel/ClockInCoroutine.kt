package app.viewmodel

import com.talrivan.cgm.retrofit.ClockInData

class ClockInCoroutine(
    private val repository: AppRepository,
    private val deviceId: String,
    private val data: ClockInData,
) {
    /**
     * Suspends until the repository has saved data for deviceId.
     */
    suspend fun execute() {
        repository.saveClockIn(deviceId, data)
    }
}
