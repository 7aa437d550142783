package app.dispatch

/* Left out: tags 0-2 and 6-8 (README)
import androidx.room.RoomRawQuery
import androidx.room.TransactorKt
import androidx.room.TriggerBasedInvalidationTracker
import app.db.QueryArg
import com.talrivan.cgm.retrofit.RemoteDataSource
*/

class TaggedFunction(val tag: Int) : (Any?) -> Any? {
    /**
     * Tag 3 returns a Boolean null test, tags 4 and 5 ignore the value and return Unit, and any
     * tag above 7 takes the last branch.
     * Tags 0-2 (synthetic error statics of RemoteDataSource that no source declares) and 6-8
     * (Room's R8-made statics) stand commented out (README); every other tag returns Unit.
     */
    override fun invoke(value: Any?): Any? = when (tag) {
        /* Left out: synthetic error statics of RemoteDataSource that no source declares (README)
        0 -> RemoteDataSource.getUserSetting(value as Throwable)
        1 -> RemoteDataSource.getLastEvent(value as Throwable)
        2 -> RemoteDataSource.getStatisticsClockIn(value as Throwable)
        */
        3 -> value == null
        4 -> Unit
        5 -> Unit
        /* Left out: Room's R8-made statics (README)
        6 -> RoomRawQuery.a(value as QueryArg)
        7 -> TransactorKt.a(value as QueryArg)
        else -> TriggerBasedInvalidationTracker.c(value as QueryArg)
        */
        else -> Unit
    }
}
