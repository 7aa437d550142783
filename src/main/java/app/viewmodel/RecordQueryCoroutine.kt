package app.viewmodel

import androidx.room.util.DBUtil
import com.talrivan.cgm.room.AppDatabase_Impl
import dao.RecordDaoImpl
import statement.RecordStatement

class RecordQueryCoroutine(
    val viewModel: MainViewModel,
    val dateKey: String,
    val value: String,
    val type: Int
) {
    suspend fun invokeSuspend() {
        // The insert is awaited here, so the record is already stored when the view model is
        // notified below.
        val recordDao = viewModel.repository.localSource.recordDao as RecordDaoImpl
        // Write transaction on the app database; the returned row count is not used
        DBUtil.performSuspending(
            recordDao.database as AppDatabase_Impl,
            false,
            true,
            RecordStatement(dateKey, 2)
        )
        viewModel.onRecordChanged(type, value)
    }
}
