/*
 * Sets the loaded user's avatar to the given string, saves the user, and reposts it only when the
 * save returns a positive Long.
 */
package app.viewmodel

suspend fun postLatestRecordSuspend(repository: AppRepository, recordNotes: String) {
        val userInfo = repository.userInfo.value ?: return
        userInfo.avatar = recordNotes
        val result = repository.daos.saveItem(userInfo)
        if ((result as Long) > 0) repository.userInfo.postValue(userInfo)
    }
