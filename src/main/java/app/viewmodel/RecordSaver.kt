/*
 * Saves one app state record through the view model's repository.
 */
package app.viewmodel

import app.db.AppStateEntity

suspend fun saveRecord(viewModel: MainViewModel, record: AppStateEntity) {
    viewModel.repository.saveRecord(record)
}
