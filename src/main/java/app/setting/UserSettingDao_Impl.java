package app.setting;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import app.db.EntityInsertBinder;

/**
 * 用户设置: the user_setting DAO. Callers run its statements through DBUtil.performSuspending on __db:
 * insert; one row by userId (UserDataQuery 11).
 */
public final class UserSettingDao_Impl {
  public final RoomDatabase __db;

  // INSERT OR REPLACE into user_setting
  public final EntityInsertBinder binder;

  public UserSettingDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.binder = new EntityInsertBinder(8);
  }
}
