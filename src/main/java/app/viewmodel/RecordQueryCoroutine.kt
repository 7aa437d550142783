/*
 * Runs UserDataQuery for the date key as a write transaction on the Room database behind the
 * record DAO, then notifies the view model.
 */
package app.viewmodel

import androidx.room.util.performSuspending
import com.talrivan.cgm.room.AppDatabase_Impl
import clock.entity.ClockCustomDao_Impl as RecordDaoImpl
import app.db.UserDataQuery as RecordStatement

class RecordQueryCoroutine(
    val viewModel: MainViewModel,
    val dateKey: String,
    val value: String,
    val type: Int
) {
    suspend fun invokeSuspend() {
        // Throws ClassCastException if listType is another DAO implementation.
        val recordDao = viewModel.repository.daos.listType as RecordDaoImpl
        // Write transaction on the app database; the returned row count is not used
        performSuspending(
            recordDao.__db,
            false,
            true,
            RecordStatement(dateKey, 2)
        )
        // Reached only after the suspending statement has finished.
        viewModel.onRecordChanged(type, value)
    }
}
