package app.event.data;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import app.db.EntityInsertBinder;

/**
 * 事件记录: the event_history DAO. Callers run its statements through DBUtil.performSuspending on
 * __db: insert and insert all; delete by userid (UserDataQuery 7), list and delete by address and
 * userid (DatabaseQuery 3 and 4), list by eventId (EventQuery).
 */
public final class EventHistoryDao_Impl {
  public final RoomDatabase __db;

  // INSERT OR REPLACE into event_history
  public final EntityInsertBinder binder;

  public EventHistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.binder = new EntityInsertBinder(5);
  }
}
