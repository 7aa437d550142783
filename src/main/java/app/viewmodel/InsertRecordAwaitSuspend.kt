/*
 * Saves a user info record through the repository's daos.
 */
package app.viewmodel

import app.model.UserInfo

suspend fun insertRecordAwaitSuspend(holder: AppRepository, recordInfo: UserInfo) {
            holder.daos.saveItem(recordInfo)
        }
