/*
 * Asks the repository to fetch device info using the given option.
 */
package app.viewmodel

suspend fun loadUser(viewModel: MainViewModel, option: String) {
    viewModel.repository.fetchDeviceInfo(option)
}
