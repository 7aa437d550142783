/*
 * Forwards a JSON array to the repository's pushCls through the view model.
 */
package app.viewmodel

import com.google.gson.JsonArray

suspend fun pushJsonArraySuspend(repository: MainViewModel, clsData: JsonArray) {
        repository.repository.pushCls(clsData)
    }
