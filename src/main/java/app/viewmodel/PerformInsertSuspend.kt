/*
 * Passes an action type record to the repository daos' saveItem.
 */
package app.viewmodel

import app.model.ActionTypeInfo

suspend fun performInsertSuspend(holder: AppRepository, mainCode: ActionTypeInfo) {
            holder.daos.saveItem(mainCode)
        }
