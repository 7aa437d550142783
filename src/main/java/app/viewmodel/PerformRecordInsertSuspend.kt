/*
 * Saves an action type record through the repository's daos in the caller's context.
 */
package app.viewmodel

import app.model.ActionTypeInfo

suspend fun performRecordInsertSuspend(holder: AppRepository, mainCode: ActionTypeInfo) {
        holder.daos.saveItem(mainCode)
    }
