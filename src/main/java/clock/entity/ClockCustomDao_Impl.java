package clock.entity;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import app.db.EntityInsertBinder;

/**
 * 自定义: the clock_custom DAO. Callers run its statements through DBUtil.performSuspending on __db:
 * insert; delete by keys (UserDataQuery 2), list by userId and type (ClockQuery).
 */
public final class ClockCustomDao_Impl {
  public final RoomDatabase __db;

  // INSERT OR REPLACE into clock_custom
  public final EntityInsertBinder binder;

  public ClockCustomDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.binder = new EntityInsertBinder(2);
  }
}
