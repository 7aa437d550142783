/*
 * Asks the repository for the current user's bound device, and throws if userInfo or its userId is
 * null.
 */
package app.viewmodel

class LoadCurrentUserCoroutine(private val viewModel: MainViewModel) {

    suspend operator fun invoke() {
        viewModel.repository.getBoundDevice(
            viewModel.userInfo.value?.userId!!
        )
    }

}
