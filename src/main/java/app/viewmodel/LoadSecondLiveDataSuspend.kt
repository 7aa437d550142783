/*
 * Fetches the user's second list and sets secondLiveData from the coroutine.
 */
package app.viewmodel

// 协程挂起函数，加载第二个LiveData
suspend fun MainViewModel.loadSecondLiveDataSuspend(userId: String) {
    secondLiveData.value = repository.service.fetchSecondList(userId)
}
