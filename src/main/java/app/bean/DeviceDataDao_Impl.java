package app.bean;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import app.db.EntityInsertBinder;

/**
 * 设备数据记录: the device_data DAO. Callers run its statements through DBUtil.performSuspending on
 * __db: insert and insert all; delete by userid (UserDataQuery 6), by address and userid
 * (DatabaseQuery 1), list by address (DatabaseQuery 2).
 */
public final class DeviceDataDao_Impl {
  public final RoomDatabase __db;

  // INSERT OR REPLACE into device_data
  public final EntityInsertBinder binder;

  public DeviceDataDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.binder = new EntityInsertBinder(4);
  }
}
