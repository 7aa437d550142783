/*
 * Deletes a clock-in record on the server by its id, then passes the response to
 * SetFlagAndLoadLambda with the repository and a timestamp derived from the record's action time.
 */
package app.viewmodel

import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import com.talrivan.cgm.retrofit.ClockInData
import com.talrivan.cgm.retrofit.RemoteDataSource

class DeleteClockInCoroutine(
    val viewModel: MainViewModel,
    val clockIn: ClockInData
) {
    fun invokeSuspend() {
        val repository = viewModel.repository
        // A null id throws NullPointerException here, so no delete request is sent.
        val id = clockIn.id!!
        val zeroTimestamp = getZeroTimestampByCalendar(clockIn.actionTime)
        RemoteDataSource.deleteClockIn(id) { SetFlagAndLoadLambda(repository, zeroTimestamp).invoke(it) }
    }
}
