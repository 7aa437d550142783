/*
 * Coroutine body that loads the current user's info by userId through the repository daos; it
 * throws when userInfo or its userId is null.
 */
package app.viewmodel

import kotlinx.coroutines.CoroutineScope

class TokenCheckCoroutine(val mainViewModel: MainViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val userDao = mainViewModel.repository.daos
        val userId: String? = mainViewModel.userInfo.value?.userId

        userDao.getUserInfo(userId!!)
    }

}
