package app.model;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import app.db.EntityInsertBinder;

/**
 * 用户数据: the user_info DAO. Callers run its statements through DBUtil.performSuspending on __db:
 * insert; one row by phone (UserDataQuery 9), delete by userid (UserDataQuery 10).
 */
public final class UserInfoDao_Impl {
  public final RoomDatabase __db;

  // INSERT OR REPLACE into user_info
  public final EntityInsertBinder binder;

  public UserInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.binder = new EntityInsertBinder(7);
  }
}
