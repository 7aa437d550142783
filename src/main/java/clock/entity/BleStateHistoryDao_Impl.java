package clock.entity;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import app.db.EntityInsertBinder;

/**
 * 蓝牙状态记录: the ble_state_history DAO. Callers run its statements through DBUtil.performSuspending
 * on __db: insert; list by address (UserDataQuery 1).
 */
public final class BleStateHistoryDao_Impl {
  public final RoomDatabase __db;

  // INSERT OR REPLACE into ble_state_history
  public final EntityInsertBinder binder;

  public BleStateHistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.binder = new EntityInsertBinder(1);
  }
}
