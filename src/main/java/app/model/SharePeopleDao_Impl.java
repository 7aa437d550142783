package app.model;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import app.db.EntityInsertBinder;

/**
 * 分享人: the share_people DAO. Callers run its statements through DBUtil.performSuspending on __db:
 * insert.
 */
public final class SharePeopleDao_Impl {
  public final RoomDatabase __db;

  // INSERT OR REPLACE into share_people
  public final EntityInsertBinder binder;

  public SharePeopleDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.binder = new EntityInsertBinder(6);
  }
}
