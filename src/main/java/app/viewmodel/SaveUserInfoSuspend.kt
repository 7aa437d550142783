/*
 * Sends the current user's id and the given address to saveUserInfo; a null user throws.
 */
package app.viewmodel

// 协程挂起函数，保存用户信息
suspend fun MainViewModel.saveUserInfoSuspend(address: String?) {
    repository.service.saveUserInfo(userInfo.value?.userId!!, address)
}
