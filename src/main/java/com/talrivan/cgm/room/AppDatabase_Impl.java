/*
 * Concrete database that Room works with. It builds the open delegate, sets up the invalidation
 * tracker over nine table names, clears those tables, reports empty type-converter and
 * auto-migration registries, and hands out DAOs. Each DAO accessor creates its DAO lazily with
 * double-checked locking on this object and passes the database itself to the DAO constructor.
 * Repeated calls then return the same cached DAO.
 */
package com.talrivan.cgm.room;

import app.room.AppDatabaseOpenDelegate;

import app.db.DeviceHistoryDao_Impl;

import app.state.AppStateHistoryDao_Impl;

import app.bean.DeviceDataDao_Impl;

import app.setting.UserSettingDao_Impl;

import app.event.data.EventHistoryDao_Impl;

import app.model.SharePeopleDao_Impl;

import app.model.UserInfoDao_Impl;

import clock.entity.BleStateHistoryDao_Impl;

import clock.entity.ClockCustomDao_Impl;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegateMarker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库实现
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * A blank final that the static initializer below sets to 0; no other code can assign it.
   */
  public static final int INITIAL_VALUE;

  /**
   * Each DAO cache field starts as null and is filled at most once by its accessor. Being volatile
   * lets the accessor's unlocked null check see a fully constructed DAO published by another
   * thread.
   */
  public volatile DeviceDataDao_Impl _deviceDataDao;

  public volatile DeviceHistoryDao_Impl _deviceHistoryDao;

  public volatile AppStateHistoryDao_Impl _appStateHistoryDao;

  public volatile UserSettingDao_Impl _userSettingDao;

  public volatile UserInfoDao_Impl _userInfoDao;

  public volatile EventHistoryDao_Impl _eventHistoryDao;

  public volatile SharePeopleDao_Impl _sharePeopleDao;

  public volatile BleStateHistoryDao_Impl _bleStateHistoryDao;

  public volatile ClockCustomDao_Impl _clockCustomDao;

  static {
    INITIAL_VALUE = 0;
  }

  /**
   * Returns a new delegate bound to this database on every call; Room uses it when it opens the
   * database.
   */
  @Override
  @NonNull
  public final RoomOpenDelegateMarker createOpenDelegate() {
    return new AppDatabaseOpenDelegate(this);
  }

  /**
   * The open delegate lives outside this class, so it reaches Room's protected tracker hook here.
   */
  public final void initInvalidationTracker(@NonNull final SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }

  /**
   * The shadow-table and view maps are empty with capacity 0, so only the nine named tables are
   * tracked. Observers are notified of changes to these tables only, so a table missing from this
   * list never triggers an invalidation.
   */
  @Override
  @NonNull
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "device_history","app_state_history","ble_state_history","device_data","user_setting","event_history","user_info","clock_custom","share_people");
  }

  /**
   * Passing false tells Room there are no foreign keys to handle, so the tables are emptied in the
   * listed order without toggling foreign key enforcement.
   */
  @Override
  public final void clearAllTables() {
    performClear(false, "device_history", "app_state_history", "ble_state_history", "device_data", "user_setting",
        "event_history", "user_info", "clock_custom", "share_people");
  }

  /**
   * Maps each of the nine DAO classes to an empty list, declaring that none of them needs a type
   * converter supplied to the database builder. A new map is built on every call.
   */
  @Override
  @NonNull
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DeviceDataDao_Impl.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(DeviceHistoryDao_Impl.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(AppStateHistoryDao_Impl.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(UserSettingDao_Impl.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(UserInfoDao_Impl.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(EventHistoryDao_Impl.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SharePeopleDao_Impl.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(BleStateHistoryDao_Impl.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ClockCustomDao_Impl.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  /**
   * Returns an empty set, so no auto-migration spec has to be provided when the database is built.
   */
  @Override
  @NonNull
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Returns an empty list whatever map is passed in, so Room runs no automatic migrations.
   */
  @Override
  @NonNull
  public final List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  /**
   * The first read skips locking once the DAO exists. On a miss, the lock is taken and the field
   * is checked again, so two threads racing here still create only one DAO. For example, if
   * threads A and B both see null, A builds the DAO inside the lock, and B then finds the field
   * set and returns A's instance.
   */
  @Override
  public final DeviceHistoryDao_Impl deviceHistoryDao() {
    if (_deviceHistoryDao != null) {
      return _deviceHistoryDao;
    } else {
      synchronized(this) {
        if(_deviceHistoryDao == null) {
          _deviceHistoryDao = new DeviceHistoryDao_Impl(this);
        }
        return _deviceHistoryDao;
      }
    }
  }

  @Override
  public final AppStateHistoryDao_Impl appStateHistoryDao() {
    if (_appStateHistoryDao != null) {
      return _appStateHistoryDao;
    } else {
      synchronized(this) {
        if(_appStateHistoryDao == null) {
          _appStateHistoryDao = new AppStateHistoryDao_Impl(this);
        }
        return _appStateHistoryDao;
      }
    }
  }

  @Override
  public final BleStateHistoryDao_Impl bleStateHistoryDao() {
    if (_bleStateHistoryDao != null) {
      return _bleStateHistoryDao;
    } else {
      synchronized(this) {
        if(_bleStateHistoryDao == null) {
          _bleStateHistoryDao = new BleStateHistoryDao_Impl(this);
        }
        return _bleStateHistoryDao;
      }
    }
  }

  /**
   * Every accessor locks on this same object, so the first creation of any DAO briefly blocks
   * first-time creation in the other accessors.
   */
  @Override
  public final DeviceDataDao_Impl deviceDataDao() {
    if (_deviceDataDao != null) {
      return _deviceDataDao;
    } else {
      synchronized(this) {
        if(_deviceDataDao == null) {
          _deviceDataDao = new DeviceDataDao_Impl(this);
        }
        return _deviceDataDao;
      }
    }
  }

  @Override
  public final UserSettingDao_Impl userSettingDao() {
    if (_userSettingDao != null) {
      return _userSettingDao;
    } else {
      synchronized(this) {
        if(_userSettingDao == null) {
          _userSettingDao = new UserSettingDao_Impl(this);
        }
        return _userSettingDao;
      }
    }
  }

  @Override
  public final EventHistoryDao_Impl eventHistoryDao() {
    if (_eventHistoryDao != null) {
      return _eventHistoryDao;
    } else {
      synchronized(this) {
        if(_eventHistoryDao == null) {
          _eventHistoryDao = new EventHistoryDao_Impl(this);
        }
        return _eventHistoryDao;
      }
    }
  }

  @Override
  public final UserInfoDao_Impl userInfoDao() {
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDao_Impl(this);
        }
        return _userInfoDao;
      }
    }
  }

  @Override
  public final ClockCustomDao_Impl clockCustomDao() {
    if (_clockCustomDao != null) {
      return _clockCustomDao;
    } else {
      synchronized(this) {
        if(_clockCustomDao == null) {
          _clockCustomDao = new ClockCustomDao_Impl(this);
        }
        return _clockCustomDao;
      }
    }
  }

  /**
   * The cached DAOs are never reset in this class, so clearAllTables leaves existing DAO instances
   * in place and only empties their tables.
   */
  @Override
  public final SharePeopleDao_Impl sharePeopleDao() {
    if (_sharePeopleDao != null) {
      return _sharePeopleDao;
    } else {
      synchronized(this) {
        if(_sharePeopleDao == null) {
          _sharePeopleDao = new SharePeopleDao_Impl(this);
        }
        return _sharePeopleDao;
      }
    }
  }
}
