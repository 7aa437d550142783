/*
 * Passes a user info record to the repository daos' saveItem.
 */
package app.viewmodel

import app.model.UserInfo

suspend fun insertRecordSuspend(holder: AppRepository, recordInfo: UserInfo) {
        holder.daos.saveItem(recordInfo)
    }
