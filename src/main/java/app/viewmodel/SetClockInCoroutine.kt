/*
 * Requests the clock-in record for the given key and type from the repository when invoked.
 */
package app.viewmodel

class SetClockInCoroutine(private val type: Int, private val viewModel: MainViewModel, private val key: String) {

    suspend operator fun invoke() {
        viewModel.repository.getClockInRecord(key, type)
    }

}
