/*
 * Removes one BLE state record through the view model's repository.
 */
package app.viewmodel

import ble.state.BleStateEntity

suspend fun removeRecord(viewModel: MainViewModel, record: BleStateEntity) {
    viewModel.repository.removeRecord(record)
}
