/*
 * Fetches the user's first list and sets firstLiveData from the coroutine.
 */
package app.viewmodel

// 协程挂起函数，加载第一个LiveData
suspend fun MainViewModel.loadFirstLiveDataSuspend(userId: String) {
    firstLiveData.value = repository.service.fetchFirstList(userId)
}
