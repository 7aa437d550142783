package app.db;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

/**
 * 设备记录: the device_history DAO. Callers run its statements through DBUtil.performSuspending on
 * __db: insert; bonded device, device list and delete by userid (UserDataQuery 3 to 5), one device
 * by address and userid (DatabaseQuery 0).
 */
public final class DeviceHistoryDao_Impl {
  public final RoomDatabase __db;

  // INSERT OR REPLACE into device_history
  public final EntityInsertBinder binder;

  public DeviceHistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.binder = new EntityInsertBinder(3);
  }
}
