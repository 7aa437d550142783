package app.state;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import app.db.EntityInsertBinder;

/**
 * 应用状态记录: the app_state_history DAO. Callers run its statements through DBUtil.performSuspending
 * on __db: insert; list by address (UserDataQuery 0).
 */
public final class AppStateHistoryDao_Impl {
  public final RoomDatabase __db;

  // INSERT OR REPLACE into app_state_history
  public final EntityInsertBinder binder;

  public AppStateHistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.binder = new EntityInsertBinder(0);
  }
}
