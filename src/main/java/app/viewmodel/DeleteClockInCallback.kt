package app.viewmodel

/**
 * Answer of a clock-in delete: publishes the result to [AppRepository.deleteResult] (the open
 * editor closes on it) and reloads the clock-ins of the day that starts at [zeroTimestamp].
 */
class DeleteClockInCallback(val repository: AppRepository, val zeroTimestamp: Long) : (Boolean) -> Unit {
    override fun invoke(deleted: Boolean) {
        repository.deleteResult.value = deleted
        repository.fetchClockIn(zeroTimestamp)
    }
}
