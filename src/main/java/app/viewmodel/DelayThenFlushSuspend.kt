/*
 * Waits one second, then asks the view model to refresh.
 */
package app.viewmodel

import kotlinx.coroutines.delay

suspend fun delayThenFlushSuspend(repository: MainViewModel) {
            delay(1000)
            repository.refresh()
        }
