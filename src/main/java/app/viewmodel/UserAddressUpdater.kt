package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.device.data.DeviceDataEntity
import kotlinx.coroutines.launch

suspend fun updateUserAddress(viewModel: MainViewModel, user: DeviceDataEntity) {
    viewModel.repository.updateUser(user)

    // userid and address are read before the coroutine is started
    val userid = user.userid!!
    val address = user.address!!
    viewModel.viewModelScope.launch {
        viewModel.updateAddress(userid, address)
    }
}
