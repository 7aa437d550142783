/*
 * Asks the view model's repository for user info by the given key.
 */
package app.viewmodel

suspend fun loadItem(viewModel: MainViewModel, key: String) {
    viewModel.repository.getUserInfo(key)
}
