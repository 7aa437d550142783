package com.talrivan.cgm.room;

import app.room.AppDatabaseOpenDelegate;

import app.db.GridHelper;

import ble.state.BindActivityBinding;

import app.bean.TaggedHolder;

import app.device.data.RoomDatabaseHolder;

import eventhistory.EventHistoryDao;

import app.model.UserInfoDao;

import usersetting.UserSettingDao;

import clock.entity.ActionLogDao;

import sharepeople.ClockCustomDao;

import app.db.EntityInsertBinder;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegateMarker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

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
  public static final int INITIAL_VALUE;

  /**
   * Each DAO field is volatile so that the double-checked getters below publish a fully built
   * object. Without volatile, another thread could see a non-null reference before construction
   * finishes.
   */
  public volatile TaggedHolder _deviceDataDao;

  public volatile GridHelper _deviceHistoryDao;

  public volatile BindActivityBinding _appStateHistoryDao;

  public volatile RoomDatabaseHolder _userSettingDao;

  public volatile UserSettingDao _userInfoDao;

  public volatile EventHistoryDao _eventHistoryDao;

  public volatile UserInfoDao _sharePeopleDao;

  public volatile ActionLogDao _bleStateHistoryDao;

  public volatile ClockCustomDao _clockCustomDao;

  static {
    INITIAL_VALUE = 0;
  }

  @Override
  @NonNull
  public final RoomOpenDelegateMarker createOpenDelegate() {
    return new AppDatabaseOpenDelegate(this);
  }

  @Override
  @NonNull
  public final InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no table here has shadow tables and no views are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these tables raise change notifications. A table missing from this list never wakes
    // observers, so keep it in step with the entities.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "device_history","app_state_history","ble_state_history","device_data","user_setting","event_history","user_info","clock_custom","share_people");
  }

  @Override
  public final void clearAllTables() {
    // The false flag clears the tables without foreign-key handling. Every table must be listed
    // here, or its rows survive a clear.
    performClear(false, "device_history", "app_state_history", "ble_state_history", "device_data", "user_setting",
        "event_history", "user_info", "clock_custom", "share_people");
  }

  @Override
  @NonNull
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO maps to an empty list, so none of them needs a type converter supplied at build
    // time.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TaggedHolder.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(GridHelper.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(BindActivityBinding.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RoomDatabaseHolder.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(UserSettingDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(EventHistoryDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(UserInfoDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ActionLogDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ClockCustomDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, so there are no auto-migration specs to supply.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public final List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are declared, so any version change must come from manually added
    // migrations.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public final GridHelper deviceHistoryDao() {
    // Fast path without a lock. The null check is repeated inside the lock so two racing threads
    // still create only one instance. This pattern is used by every getter below.
    if (_deviceHistoryDao != null) {
      return _deviceHistoryDao;
    } else {
      synchronized(this) {
        if(_deviceHistoryDao == null) {
          _deviceHistoryDao = new GridHelper(this);
        }
        return _deviceHistoryDao;
      }
    }
  }

  @Override
  public final BindActivityBinding appStateHistoryDao() {
    if (_appStateHistoryDao != null) {
      return _appStateHistoryDao;
    } else {
      synchronized(this) {
        if(_appStateHistoryDao == null) {
          _appStateHistoryDao = new BindActivityBinding(this);
        }
        return _appStateHistoryDao;
      }
    }
  }

  @Override
  public final ActionLogDao bleStateHistoryDao() {
    if (_bleStateHistoryDao != null) {
      return _bleStateHistoryDao;
    } else {
      synchronized(this) {
        if(_bleStateHistoryDao == null) {
          _bleStateHistoryDao = new ActionLogDao(this);
        }
        return _bleStateHistoryDao;
      }
    }
  }

  @Override
  public final TaggedHolder deviceDataDao() {
    if (_deviceDataDao != null) {
      return _deviceDataDao;
    } else {
      synchronized(this) {
        if(_deviceDataDao == null) {
          _deviceDataDao = new TaggedHolder(this);
        }
        return _deviceDataDao;
      }
    }
  }

  @Override
  public final RoomDatabaseHolder userSettingDao() {
    if (_userSettingDao != null) {
      return _userSettingDao;
    } else {
      synchronized(this) {
        if(_userSettingDao == null) {
          _userSettingDao = new RoomDatabaseHolder(this);
        }
        return _userSettingDao;
      }
    }
  }

  @Override
  public final EventHistoryDao eventHistoryDao() {
    if (_eventHistoryDao != null) {
      return _eventHistoryDao;
    } else {
      synchronized(this) {
        if(_eventHistoryDao == null) {
          // The DAO is fully wired before it is assigned to the volatile field. Other threads
          // therefore never see it with a null database or binder.
          EventHistoryDao dao = new EventHistoryDao();
          dao.database = this;
          dao.insertBinder = new EntityInsertBinder(5);
          _eventHistoryDao = dao;
        }
        return _eventHistoryDao;
      }
    }
  }

  @Override
  public final UserSettingDao userInfoDao() {
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserSettingDao(this);
        }
        return _userInfoDao;
      }
    }
  }

  @Override
  public final ClockCustomDao clockCustomDao() {
    if (_clockCustomDao != null) {
      return _clockCustomDao;
    } else {
      synchronized(this) {
        if(_clockCustomDao == null) {
          _clockCustomDao = new ClockCustomDao(this);
        }
        return _clockCustomDao;
      }
    }
  }

  @Override
  public final UserInfoDao sharePeopleDao() {
    if (_sharePeopleDao != null) {
      return _sharePeopleDao;
    } else {
      synchronized(this) {
        if(_sharePeopleDao == null) {
          _sharePeopleDao = new UserInfoDao(this);
        }
        return _sharePeopleDao;
      }
    }
  }
}
