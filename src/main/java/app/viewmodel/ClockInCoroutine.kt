package app.viewmodel

import com.talrivan.cgm.retrofit.ClockInData
import kotlinx.coroutines.CoroutineScope

class ClockInCoroutine(
    private val repository: AppRepository,
    private val deviceId: String,
    private val data: ClockInData,
) : suspend (CoroutineScope) -> Unit {
    /** Launched by BooleanResultHandler once the server has taken the clock-in: saves it locally. */
    override suspend fun invoke(p1: CoroutineScope) = execute()

    /**
     * Suspends until the repository has saved data for deviceId.
     */
    suspend fun execute() {
        repository.saveClockIn(deviceId, data)
    }
}
