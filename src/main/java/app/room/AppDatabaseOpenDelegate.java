/*
 * Builds, drops and verifies the SQLite schema for nine Room entity tables plus Room's own
 * room_master_table, at schema version 1. Room calls these methods as open callbacks. On a new
 * file, createAllTables builds the tables and writes the identity hash. On each open, onOpen
 * starts invalidation tracking on the owning database. Around a migration, onPreMigrate and
 * onPostMigrate run, and onValidateSchema compares each live table with an expected column layout
 * and reports the first mismatch. Table names, column definitions and the identity hash are
 * repeated across the constructor, createAllTables, dropAllTables and onValidateSchema, so any
 * schema change has to touch all of them together.
 */
package app.room;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLiteConnection;

import androidx.sqlite.SQLite;
import com.talrivan.cgm.room.AppDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds two descriptions of every table: CREATE statements used to build it and TableInfo maps
 * used to check it. The two must agree column for column, because the check compares names, types,
 * nullability and key position exactly as written.
 */
public final class AppDatabaseOpenDelegate extends RoomOpenDelegate {
  /**
   * The owning database. It is kept only so that onOpen can start invalidation tracking on the
   * connection Room hands over.
   */
  public final AppDatabase_Impl database;

  /**
   * Room supplies the generated database that owns this delegate. The reference is stored and not
   * used until onOpen runs.
   */
  public AppDatabaseOpenDelegate(AppDatabase_Impl database) {
    // Passes schema version 1, the current identity hash and a legacy hash to Room, which compares
    // them with the hash stored in room_master_table when a file is opened. The first string must
    // stay identical to the value createAllTables inserts, or an existing file will look like a
    // different schema.
    super(1, "d8506e51367e95467486a6cb642db74c", "52374f62ccea4b225ff8586f9fd6dfe3");
    this.database = database;
  }

  /**
   * Room calls this to build the schema on a new file or after dropAllTables has cleared the
   * entity tables. IF NOT EXISTS leaves an already present table untouched rather than altering
   * it, so a stale table with the same name would survive and then fail validation.
   */
  @Override
  public void createAllTables(SQLiteConnection db) {
    // device_history has 20 columns keyed by the text column key. Nineteen are NOT NULL; name is
    // the only column that may hold NULL.
    SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `device_history` (`key` TEXT NOT NULL, `address` TEXT NOT NULL, `name` TEXT, `deviceid` TEXT NOT NULL, `userid` TEXT NOT NULL, `snSensor` TEXT NOT NULL, `verSensor` TEXT NOT NULL, `snCgm` TEXT NOT NULL, `verCgm` TEXT NOT NULL, `sensitivity` REAL NOT NULL, `intercept` REAL NOT NULL, `bondState` INTEGER NOT NULL, `statusState` INTEGER NOT NULL, `activateTimestamp` INTEGER NOT NULL, `activateTime` TEXT NOT NULL, `lastTimestamp` INTEGER NOT NULL, `lastTime` TEXT NOT NULL, `lastConnectedTimestamp` INTEGER NOT NULL, `lastConnectedTime` TEXT NOT NULL, `latestIndex` INTEGER NOT NULL, PRIMARY KEY(`key`))");
    // app_state_history is keyed by the integer timestamp. Because timestamp is the whole primary
    // key, two rows with the same timestamp value cannot both be stored.
    SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `app_state_history` (`timestamp` INTEGER NOT NULL, `time` TEXT NOT NULL, `address` TEXT NOT NULL, `name` TEXT, `state` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
    // Same five columns and same timestamp key as app_state_history. Each table has its own
    // expected layout in onValidateSchema, so a change to one DDL line only needs the matching
    // block there.
    SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `ble_state_history` (`timestamp` INTEGER NOT NULL, `time` TEXT NOT NULL, `address` TEXT NOT NULL, `name` TEXT, `state` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
    // device_data has 17 columns keyed by key. Only name is nullable. The columns current, temp,
    // data and base are REAL, and the status, trend, seqNo and upload columns are INTEGER.
    SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `device_data` (`key` TEXT NOT NULL, `userid` TEXT NOT NULL, `seqNo` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `time` TEXT NOT NULL, `syncTimestamp` INTEGER NOT NULL, `syncTime` TEXT NOT NULL, `address` TEXT NOT NULL, `name` TEXT, `current` REAL NOT NULL, `temp` REAL NOT NULL, `data` REAL NOT NULL, `upload` INTEGER NOT NULL, `base` REAL NOT NULL, `trend` INTEGER NOT NULL, `currentStatus` INTEGER NOT NULL, `tempStatus` INTEGER NOT NULL, PRIMARY KEY(`key`))");
    // user_setting has 26 columns, all NOT NULL, with one row per userId. The low, high, lowest
    // and disconnect groups each have Switch, Remind, Sound and Interval columns; only low and
    // high also carry a Target column.
    SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `user_setting` (`userId` TEXT NOT NULL, `lastTimestamp` INTEGER NOT NULL, `lastTime` TEXT NOT NULL, `unit` INTEGER NOT NULL, `lowSwitch` INTEGER NOT NULL, `low` REAL NOT NULL, `lowTarget` REAL NOT NULL, `lowRemind` INTEGER NOT NULL, `lowSound` TEXT NOT NULL, `lowInterval` INTEGER NOT NULL, `highSwitch` INTEGER NOT NULL, `high` REAL NOT NULL, `highTarget` REAL NOT NULL, `highRemind` INTEGER NOT NULL, `highSound` TEXT NOT NULL, `highInterval` INTEGER NOT NULL, `lowestSwitch` INTEGER NOT NULL, `lowest` REAL NOT NULL, `lowestRemind` INTEGER NOT NULL, `lowestSound` TEXT NOT NULL, `lowestInterval` INTEGER NOT NULL, `disconnectSwitch` INTEGER NOT NULL, `disconnect` INTEGER NOT NULL, `disconnectRemind` INTEGER NOT NULL, `disconnectSound` TEXT NOT NULL, `disconnectInterval` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
    // event_history has 14 columns keyed by key, and name is the only nullable column. Its column
    // is spelled deviceId, while device_history uses deviceid; keep each spelling as it is, since
    // the expected maps repeat them exactly.
    SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `event_history` (`key` TEXT NOT NULL, `userid` TEXT NOT NULL, `seqNo` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `time` TEXT NOT NULL, `syncTimestamp` INTEGER NOT NULL, `syncTime` TEXT NOT NULL, `address` TEXT NOT NULL, `name` TEXT, `eventId` INTEGER NOT NULL, `data` REAL NOT NULL, `threshold` REAL NOT NULL, `deviceId` TEXT NOT NULL, `upload` INTEGER NOT NULL, PRIMARY KEY(`key`))");
    // user_info has 16 columns keyed by userId. Here name is NOT NULL, and height and weight are
    // the only nullable columns, both REAL.
    SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `user_info` (`userId` TEXT NOT NULL, `phone` TEXT NOT NULL, `lastTimestamp` INTEGER NOT NULL, `lastTime` TEXT NOT NULL, `avatar` TEXT NOT NULL, `name` TEXT NOT NULL, `realName` TEXT NOT NULL, `gender` INTEGER NOT NULL, `date` TEXT NOT NULL, `height` REAL, `weight` REAL, `card` TEXT NOT NULL, `drType` INTEGER NOT NULL, `courseOfDisease` TEXT NOT NULL, `complications` TEXT NOT NULL, `treatmentMethod` TEXT NOT NULL, PRIMARY KEY(`userId`))");
    // clock_custom has six columns, all NOT NULL, and its primary key column is named keys, not
    // key.
    SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `clock_custom` (`keys` TEXT NOT NULL, `userId` TEXT NOT NULL, `name` TEXT NOT NULL, `type` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `time` TEXT NOT NULL, PRIMARY KEY(`keys`))");
    // share_people has 15 columns, all NOT NULL, also keyed by a text column named keys. The flags
    // from enable through report are stored as INTEGER.
    SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `share_people` (`keys` TEXT NOT NULL, `userId` TEXT NOT NULL, `shareId` TEXT NOT NULL, `avatar` TEXT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `days` INTEGER NOT NULL, `remark` TEXT NOT NULL, `enable` INTEGER NOT NULL, `realTime` INTEGER NOT NULL, `historyStatistics` INTEGER NOT NULL, `actionRecord` INTEGER NOT NULL, `report` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `time` TEXT NOT NULL, PRIMARY KEY(`keys`))");
    // Room's bookkeeping table is created last. It is not an entity: onValidateSchema does not
    // check it and dropAllTables does not drop it.
    SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // The fixed id 42 with INSERT OR REPLACE keeps exactly one row. Running this again overwrites
    // the stored hash instead of adding a second row, and the value matches the first hash given
    // to the constructor.
    SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd8506e51367e95467486a6cb642db74c')");
  }

  /**
   * Room uses this when it rebuilds the schema destructively. The nine entity tables are dropped
   * in the same order they are created. IF EXISTS makes each statement do nothing for a table that
   * is absent, so a partly built file can still be cleared. room_master_table stays, and
   * createAllTables later overwrites its single row.
   */
  @Override
  public void dropAllTables(SQLiteConnection db) {
    SQLite.execSQL(db, "DROP TABLE IF EXISTS `device_history`");
    SQLite.execSQL(db, "DROP TABLE IF EXISTS `app_state_history`");
    SQLite.execSQL(db, "DROP TABLE IF EXISTS `ble_state_history`");
    SQLite.execSQL(db, "DROP TABLE IF EXISTS `device_data`");
    SQLite.execSQL(db, "DROP TABLE IF EXISTS `user_setting`");
    SQLite.execSQL(db, "DROP TABLE IF EXISTS `event_history`");
    SQLite.execSQL(db, "DROP TABLE IF EXISTS `user_info`");
    SQLite.execSQL(db, "DROP TABLE IF EXISTS `clock_custom`");
    // Every entity table needs a drop here. A table left out would keep its old rows and layout
    // through a rebuild, because createAllTables skips tables that already exist.
    SQLite.execSQL(db, "DROP TABLE IF EXISTS `share_people`");
  }

  /**
   * Left empty: a new file gets its tables and identity row from createAllTables, and no further
   * rows are written when it is first created.
   */
  @Override
  public void onCreate(SQLiteConnection db) {
  }

  /**
   * Runs each time a connection to the file is opened, whether the file was just created, migrated
   * or already current.
   */
  @Override
  public void onOpen(SQLiteConnection db) {
    final int _version = AppDatabase_Impl.INITIAL_VALUE;
    // Sets up the tracking that observed queries depend on for change notification. Without it,
    // observers of these tables would not hear about writes made through this connection.
    database.initInvalidationTracker(db);
  }

  /**
   * Runs before any migration statements execute.
   */
  @Override
  public void onPreMigrate(SQLiteConnection db) {
    // Room's helper removes the triggers it keeps for FTS table syncing, so migration statements
    // can reshape tables without those triggers firing on the changed rows.
    DBUtil.dropFtsSyncTriggers(db);
  }

  /**
   * Left empty: nothing is adjusted after a migration, and onValidateSchema is where the migrated
   * tables get checked.
   */
  @Override
  public void onPostMigrate(SQLiteConnection db) {
  }

  /**
   * Checks the nine entity tables in the order createAllTables builds them and returns at the
   * first mismatch, so one call reports at most one table. A valid result comes back only when all
   * nine tables equal their expected TableInfo. A table missing from the file reads back with no
   * columns, so it fails as well.
   */
  @Override
  public ValidationResult onValidateSchema(SQLiteConnection db) {
    // The capacity of 20 matches the 20 columns. With HashMap's default load factor of 0.75, that
    // gives 32 buckets and a resize threshold of 24, so filling the map never rehashes.
    HashMap<String, TableInfo.Column> _columns_device_history = new HashMap<String, TableInfo.Column>(20);
    // The arguments are column name, declared type, NOT NULL flag, position in the primary key,
    // default value and origin. Position 1 makes key the only key column of this table; 0 marks
    // each of the other columns as outside the key.
    _columns_device_history.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    // name is the only column of device_history with notNull false, matching the DDL where it
    // lacks NOT NULL. Changing that on one side alone makes validation fail.
    _columns_device_history.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("deviceid", new TableInfo.Column("deviceid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("userid", new TableInfo.Column("userid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("snSensor", new TableInfo.Column("snSensor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("verSensor", new TableInfo.Column("verSensor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("snCgm", new TableInfo.Column("snCgm", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("verCgm", new TableInfo.Column("verCgm", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("sensitivity", new TableInfo.Column("sensitivity", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("intercept", new TableInfo.Column("intercept", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("bondState", new TableInfo.Column("bondState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("statusState", new TableInfo.Column("statusState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("activateTimestamp", new TableInfo.Column("activateTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("activateTime", new TableInfo.Column("activateTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("lastTimestamp", new TableInfo.Column("lastTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("lastTime", new TableInfo.Column("lastTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("lastConnectedTimestamp", new TableInfo.Column("lastConnectedTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("lastConnectedTime", new TableInfo.Column("lastConnectedTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_history.put("latestIndex", new TableInfo.Column("latestIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    // Empty foreign-key and index sets mean the live table must have none either. An index added
    // in the DDL but not listed here makes the comparison fail.
    HashSet<TableInfo.ForeignKey> _foreignKeys_device_history = new HashSet<TableInfo.ForeignKey>(0);
    HashSet<TableInfo.Index> _indices_device_history = new HashSet<TableInfo.Index>(0);
    // The expected layout is assembled from the map and the two sets. Its string form becomes the
    // Expected part of the failure message.
    TableInfo _infoDeviceHistory = new TableInfo("device_history", _columns_device_history, _foreignKeys_device_history, _indices_device_history);
    TableInfo _existingDeviceHistory = TableInfo.read(db, "device_history");
    // Equality covers the table name, every column, the foreign keys and the indices. A difference
    // in any single column fails the whole table.
    if (!_infoDeviceHistory.equals(_existingDeviceHistory)) {
      // The message names the table with its entity class, then prints the expected and found
      // layouts one after the other, so the differing column can be found by comparing the two
      // dumps.
      return new RoomOpenDelegate.ValidationResult(false, "device_history(com.talrivan.cgm.room.device.DeviceEntity).\n"
              + " Expected:\n" + _infoDeviceHistory + "\n"
              + " Found:\n" + _existingDeviceHistory);
    }
    // app_state_history follows the same pattern with five columns. Capacity 5 rounds up to 8
    // buckets with a threshold of 6, so again there is no rehash.
    HashMap<String, TableInfo.Column> _columns_app_state_history = new HashMap<String, TableInfo.Column>(5);
    // timestamp gets primary key position 1, as the single-column PRIMARY KEY in the DDL requires.
    _columns_app_state_history.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_app_state_history.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_app_state_history.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    // As in the DDL, name is the only nullable column in this table.
    _columns_app_state_history.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_app_state_history.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    HashSet<TableInfo.ForeignKey> _foreignKeys_app_state_history = new HashSet<TableInfo.ForeignKey>(0);
    HashSet<TableInfo.Index> _indices_app_state_history = new HashSet<TableInfo.Index>(0);
    TableInfo _infoAppStateHistory = new TableInfo("app_state_history", _columns_app_state_history, _foreignKeys_app_state_history, _indices_app_state_history);
    TableInfo _existingAppStateHistory = TableInfo.read(db, "app_state_history");
    if (!_infoAppStateHistory.equals(_existingAppStateHistory)) {
      return new RoomOpenDelegate.ValidationResult(false, "app_state_history(com.talrivan.cgm.room.appstate.AppStateEntity).\n"
              + " Expected:\n" + _infoAppStateHistory + "\n"
              + " Found:\n" + _existingAppStateHistory);
    }
    // Built the same way as app_state_history, differing only in the table name and entity class
    // in the message. The two blocks must each change only when their own DDL line changes.
    HashMap<String, TableInfo.Column> _columns_ble_state_history = new HashMap<String, TableInfo.Column>(5);
    _columns_ble_state_history.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_ble_state_history.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_ble_state_history.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_ble_state_history.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_ble_state_history.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    HashSet<TableInfo.ForeignKey> _foreignKeys_ble_state_history = new HashSet<TableInfo.ForeignKey>(0);
    HashSet<TableInfo.Index> _indices_ble_state_history = new HashSet<TableInfo.Index>(0);
    TableInfo _infoBleStateHistory = new TableInfo("ble_state_history", _columns_ble_state_history, _foreignKeys_ble_state_history, _indices_ble_state_history);
    TableInfo _existingBleStateHistory = TableInfo.read(db, "ble_state_history");
    if (!_infoBleStateHistory.equals(_existingBleStateHistory)) {
      return new RoomOpenDelegate.ValidationResult(false, "ble_state_history(com.talrivan.cgm.room.blestate.BleStateEntity).\n"
              + " Expected:\n" + _infoBleStateHistory + "\n"
              + " Found:\n" + _existingBleStateHistory);
    }
    // device_data has 17 columns. Capacity 17 gives 32 buckets and a threshold of 24, so the map
    // is filled without rehashing.
    HashMap<String, TableInfo.Column> _columns_device_data = new HashMap<String, TableInfo.Column>(17);
    _columns_device_data.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_data.put("userid", new TableInfo.Column("userid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_data.put("seqNo", new TableInfo.Column("seqNo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_data.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_data.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_data.put("syncTimestamp", new TableInfo.Column("syncTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_data.put("syncTime", new TableInfo.Column("syncTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_data.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_data.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    // current, temp, data and base are declared REAL here to match the DDL. Declaring any of them
    // INTEGER on only one side would fail the check.
    _columns_device_data.put("current", new TableInfo.Column("current", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_data.put("temp", new TableInfo.Column("temp", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_data.put("data", new TableInfo.Column("data", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_data.put("upload", new TableInfo.Column("upload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_data.put("base", new TableInfo.Column("base", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_data.put("trend", new TableInfo.Column("trend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_data.put("currentStatus", new TableInfo.Column("currentStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_device_data.put("tempStatus", new TableInfo.Column("tempStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    HashSet<TableInfo.ForeignKey> _foreignKeys_device_data = new HashSet<TableInfo.ForeignKey>(0);
    HashSet<TableInfo.Index> _indices_device_data = new HashSet<TableInfo.Index>(0);
    TableInfo _infoDeviceData = new TableInfo("device_data", _columns_device_data, _foreignKeys_device_data, _indices_device_data);
    TableInfo _existingDeviceData = TableInfo.read(db, "device_data");
    if (!_infoDeviceData.equals(_existingDeviceData)) {
      return new RoomOpenDelegate.ValidationResult(false, "device_data(com.talrivan.cgm.room.deviceData.DeviceDataEntity).\n"
              + " Expected:\n" + _infoDeviceData + "\n"
              + " Found:\n" + _existingDeviceData);
    }
    // user_setting has 26 expected columns. Every one has notNull true, matching the DDL where
    // each user_setting column is NOT NULL.
    HashMap<String, TableInfo.Column> _columns_user_setting = new HashMap<String, TableInfo.Column>(26);
    // userId is the only key column, at position 1. All 25 other columns use position 0.
    _columns_user_setting.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("lastTimestamp", new TableInfo.Column("lastTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("lastTime", new TableInfo.Column("lastTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("unit", new TableInfo.Column("unit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("lowSwitch", new TableInfo.Column("lowSwitch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("low", new TableInfo.Column("low", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("lowTarget", new TableInfo.Column("lowTarget", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("lowRemind", new TableInfo.Column("lowRemind", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("lowSound", new TableInfo.Column("lowSound", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("lowInterval", new TableInfo.Column("lowInterval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("highSwitch", new TableInfo.Column("highSwitch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("high", new TableInfo.Column("high", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("highTarget", new TableInfo.Column("highTarget", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("highRemind", new TableInfo.Column("highRemind", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("highSound", new TableInfo.Column("highSound", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("highInterval", new TableInfo.Column("highInterval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("lowestSwitch", new TableInfo.Column("lowestSwitch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("lowest", new TableInfo.Column("lowest", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("lowestRemind", new TableInfo.Column("lowestRemind", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("lowestSound", new TableInfo.Column("lowestSound", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("lowestInterval", new TableInfo.Column("lowestInterval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("disconnectSwitch", new TableInfo.Column("disconnectSwitch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("disconnect", new TableInfo.Column("disconnect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("disconnectRemind", new TableInfo.Column("disconnectRemind", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("disconnectSound", new TableInfo.Column("disconnectSound", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_setting.put("disconnectInterval", new TableInfo.Column("disconnectInterval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    HashSet<TableInfo.ForeignKey> _foreignKeys_user_setting = new HashSet<TableInfo.ForeignKey>(0);
    HashSet<TableInfo.Index> _indices_user_setting = new HashSet<TableInfo.Index>(0);
    TableInfo _infoUserSetting = new TableInfo("user_setting", _columns_user_setting, _foreignKeys_user_setting, _indices_user_setting);
    TableInfo _existingUserSetting = TableInfo.read(db, "user_setting");
    if (!_infoUserSetting.equals(_existingUserSetting)) {
      return new RoomOpenDelegate.ValidationResult(false, "user_setting(com.talrivan.cgm.room.userSetting.UserSettingEntity).\n"
              + " Expected:\n" + _infoUserSetting + "\n"
              + " Found:\n" + _existingUserSetting);
    }
    // event_history has 14 expected columns, keyed by key at position 1, with only name nullable.
    HashMap<String, TableInfo.Column> _columns_event_history = new HashMap<String, TableInfo.Column>(14);
    _columns_event_history.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_event_history.put("userid", new TableInfo.Column("userid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_event_history.put("seqNo", new TableInfo.Column("seqNo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_event_history.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_event_history.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_event_history.put("syncTimestamp", new TableInfo.Column("syncTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_event_history.put("syncTime", new TableInfo.Column("syncTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_event_history.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_event_history.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_event_history.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_event_history.put("data", new TableInfo.Column("data", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_event_history.put("threshold", new TableInfo.Column("threshold", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    // The spelling deviceId must match the event_history DDL exactly, since the expected map and
    // the live column name are compared as written.
    _columns_event_history.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_event_history.put("upload", new TableInfo.Column("upload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    HashSet<TableInfo.ForeignKey> _foreignKeys_event_history = new HashSet<TableInfo.ForeignKey>(0);
    HashSet<TableInfo.Index> _indices_event_history = new HashSet<TableInfo.Index>(0);
    TableInfo _infoEventHistory = new TableInfo("event_history", _columns_event_history, _foreignKeys_event_history, _indices_event_history);
    TableInfo _existingEventHistory = TableInfo.read(db, "event_history");
    if (!_infoEventHistory.equals(_existingEventHistory)) {
      return new RoomOpenDelegate.ValidationResult(false, "event_history(com.talrivan.cgm.room.event.EventEntity).\n"
              + " Expected:\n" + _infoEventHistory + "\n"
              + " Found:\n" + _existingEventHistory);
    }
    // user_info has 16 expected columns, keyed by userId.
    HashMap<String, TableInfo.Column> _columns_user_info = new HashMap<String, TableInfo.Column>(16);
    _columns_user_info.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_info.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_info.put("lastTimestamp", new TableInfo.Column("lastTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_info.put("lastTime", new TableInfo.Column("lastTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_info.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    // Unlike the history and device tables, user_info declares name NOT NULL, so notNull is true
    // here.
    _columns_user_info.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_info.put("realName", new TableInfo.Column("realName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_info.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_info.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    // height and weight are the only columns in user_info with notNull false, both REAL, matching
    // their missing NOT NULL in the DDL.
    _columns_user_info.put("height", new TableInfo.Column("height", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_info.put("weight", new TableInfo.Column("weight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_info.put("card", new TableInfo.Column("card", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_info.put("drType", new TableInfo.Column("drType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_info.put("courseOfDisease", new TableInfo.Column("courseOfDisease", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_info.put("complications", new TableInfo.Column("complications", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_user_info.put("treatmentMethod", new TableInfo.Column("treatmentMethod", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    HashSet<TableInfo.ForeignKey> _foreignKeys_user_info = new HashSet<TableInfo.ForeignKey>(0);
    HashSet<TableInfo.Index> _indices_user_info = new HashSet<TableInfo.Index>(0);
    TableInfo _infoUserInfo = new TableInfo("user_info", _columns_user_info, _foreignKeys_user_info, _indices_user_info);
    TableInfo _existingUserInfo = TableInfo.read(db, "user_info");
    if (!_infoUserInfo.equals(_existingUserInfo)) {
      return new RoomOpenDelegate.ValidationResult(false, "user_info(com.talrivan.cgm.room.user.UserInfoEntity).\n"
              + " Expected:\n" + _infoUserInfo + "\n"
              + " Found:\n" + _existingUserInfo);
    }
    // clock_custom has six expected columns, all NOT NULL.
    HashMap<String, TableInfo.Column> _columns_clock_custom = new HashMap<String, TableInfo.Column>(6);
    // The key column is named keys, and the same plural name is used in the DDL.
    _columns_clock_custom.put("keys", new TableInfo.Column("keys", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_clock_custom.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_clock_custom.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_clock_custom.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_clock_custom.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_clock_custom.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    HashSet<TableInfo.ForeignKey> _foreignKeys_clock_custom = new HashSet<TableInfo.ForeignKey>(0);
    HashSet<TableInfo.Index> _indices_clock_custom = new HashSet<TableInfo.Index>(0);
    TableInfo _infoClockCustom = new TableInfo("clock_custom", _columns_clock_custom, _foreignKeys_clock_custom, _indices_clock_custom);
    TableInfo _existingClockCustom = TableInfo.read(db, "clock_custom");
    if (!_infoClockCustom.equals(_existingClockCustom)) {
      return new RoomOpenDelegate.ValidationResult(false, "clock_custom(com.talrivan.cgm.room.clockcustom.ClockCustomEntity).\n"
              + " Expected:\n" + _infoClockCustom + "\n"
              + " Found:\n" + _existingClockCustom);
    }
    // share_people has 15 expected columns, all NOT NULL, with keys as the single key column.
    HashMap<String, TableInfo.Column> _columns_share_people = new HashMap<String, TableInfo.Column>(15);
    _columns_share_people.put("keys", new TableInfo.Column("keys", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_share_people.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_share_people.put("shareId", new TableInfo.Column("shareId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_share_people.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_share_people.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_share_people.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_share_people.put("days", new TableInfo.Column("days", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_share_people.put("remark", new TableInfo.Column("remark", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    // enable, realTime, historyStatistics, actionRecord and report are INTEGER NOT NULL both here
    // and in the DDL.
    _columns_share_people.put("enable", new TableInfo.Column("enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_share_people.put("realTime", new TableInfo.Column("realTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_share_people.put("historyStatistics", new TableInfo.Column("historyStatistics", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_share_people.put("actionRecord", new TableInfo.Column("actionRecord", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_share_people.put("report", new TableInfo.Column("report", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_share_people.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns_share_people.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    HashSet<TableInfo.ForeignKey> _foreignKeys_share_people = new HashSet<TableInfo.ForeignKey>(0);
    HashSet<TableInfo.Index> _indices_share_people = new HashSet<TableInfo.Index>(0);
    TableInfo _infoSharePeople = new TableInfo("share_people", _columns_share_people, _foreignKeys_share_people, _indices_share_people);
    TableInfo _existingSharePeople = TableInfo.read(db, "share_people");
    // This is the last table checked, so a mismatch here is reported only after all eight earlier
    // tables have matched.
    if (!_infoSharePeople.equals(_existingSharePeople)) {
      return new RoomOpenDelegate.ValidationResult(false, "share_people(com.talrivan.cgm.room.share.ShareEntity).\n"
              + " Expected:\n" + _infoSharePeople + "\n"
              + " Found:\n" + _existingSharePeople);
    }
    // Reached only when all nine tables matched their expected layouts. The valid result carries
    // no message.
    return new RoomOpenDelegate.ValidationResult(true, null);
  }
}
