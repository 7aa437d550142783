/*
 * Runs one of twelve fixed operations chosen by queryKind, or raw SQL for any other value, with
 * argument as the only value it feeds in. Kinds 0, 1, 3, 4, 9 and 11 prepare a SELECT, bind
 * argument to its single parameter and find each column's position by name once. They then step
 * through the rows, copy each column into a local value and build one entity per row. Kinds 2, 5,
 * 6, 7 and 10 run a DELETE with the same binding, and only kind 2 reports how many rows it
 * removed. Kind 8 treats the invoke parameter as a string, and the else branch expects a
 * SupportSQLiteDatabase; every statement prepared here is closed in a finally block.
 */
package app.db

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase
import ble.state.BleStateEntity
import app.bean.DeviceEntity
import app.model.ActionTypeInfo
import app.model.UserInfo

/**
 * Runs one of several operations selected by [queryKind], using [argument] as the single
 * bound value: most kinds are Room queries on a [SQLiteConnection], kind 8 combines strings.
 */
class UserDataQuery(
    val argument: String?,
    val queryKind: Int
) : (Any?) -> Any? {
    /**
     * The result type depends on the kind: a MutableList for kinds 0, 1 and 4, one entity or null
     * for kinds 3, 9 and 11, an Int for kind 2, a String for kind 8 and Unit for the rest. Callers
     * must cast the Any? result to match the queryKind they built. The parameter's runtime type
     * must match too: kinds 0 to 7 and 9 to 11 cast it to SQLiteConnection, and a wrong type
     * throws ClassCastException before any SQL is prepared.
     */
    override fun invoke(_connection: Any?): Any? {
        // The kind is read on every call and the instance holds no other state, so one instance
        // runs the same operation with the same argument each time it is invoked.
        when (queryKind) {
            0 -> {
                // The query uses SELECT *, but the table's column order does not matter: each
                // value below is read through an index looked up by name. Rows for every name and
                // state are returned, with no limit on how many.
                val _stmt = (_connection as SQLiteConnection).prepare("SELECT * FROM app_state_history WHERE address = ?")
                try {
                    // SQLite numbers parameters from 1, so the single ? in the query is index 1,
                    // and bindText or bindNull must run before the first step().
                    val _argIndex = 1
                    // A null argument is bound as SQL NULL. Since address = NULL is never true in
                    // SQL, such a call returns an empty list, not the rows whose address is null.
                    val _tmpAddress: String? = argument as String?
                    if (_tmpAddress == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, _tmpAddress)
                    // Each lookup throws if the result set has no column with that name. All five
                    // lookups run once, before the loop, so the code for each row only does reads
                    // by index and a schema mismatch fails before any row is built.
                    val _columnIndexOfTimestamp = getColumnIndexOrThrow(_stmt, "timestamp")
                    val _columnIndexOfTime = getColumnIndexOrThrow(_stmt, "time")
                    val _columnIndexOfAddress = getColumnIndexOrThrow(_stmt, "address")
                    val _columnIndexOfName = getColumnIndexOrThrow(_stmt, "name")
                    val _columnIndexOfState = getColumnIndexOrThrow(_stmt, "state")
                    // The list starts empty, so a query that matches no rows returns an empty list
                    // and never null.
                    val _result = mutableListOf<AppStateEntity>()
                    // step() moves to the next row and returns false after the last one, which
                    // ends the loop. The query has no ORDER BY, so the list follows whatever row
                    // order SQLite produces.
                    while (_stmt.step()) {
                        val _item: AppStateEntity
                        val _tmpTimestamp: Long
                        // timestamp is read with no isNull check, because the entity takes a
                        // non-null Long.
                        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                        val _tmpTime: String?
                        if (_stmt.isNull(_columnIndexOfTime)) {
                            _tmpTime = null
                        } else {
                            _tmpTime = _stmt.getText(_columnIndexOfTime)
                        }
                        val _tmpAddress_1: String?
                        if (_stmt.isNull(_columnIndexOfAddress)) {
                            _tmpAddress_1 = null
                        } else {
                            _tmpAddress_1 = _stmt.getText(_columnIndexOfAddress)
                        }
                        val _tmpName: String?
                        if (_stmt.isNull(_columnIndexOfName)) {
                            _tmpName = null
                        } else {
                            _tmpName = _stmt.getText(_columnIndexOfName)
                        }
                        val _tmpAppState: Int
                        // The state is stored as a 64-bit integer and narrowed with toInt(), which
                        // keeps only the low 32 bits; values inside the Int range pass through
                        // unchanged.
                        _tmpAppState = _stmt.getLong(_columnIndexOfState).toInt()
                        // Arguments are positional (timestamp, time, address, name, state) and
                        // must follow AppStateEntity's constructor order.
                        _item = AppStateEntity(_tmpTimestamp,_tmpTime!!,_tmpAddress_1!!,_tmpName,_tmpAppState)
                        // Rows are appended in the order step() returns them. A NULL time or
                        // address on any row makes the !! above throw, so the whole call fails
                        // rather than skipping that row.
                        _result.add(_item)
                    }
                    // A return inside try still runs the finally block, so the statement is closed
                    // after the list is complete and before the caller receives it.
                    return _result
                } finally {
                    // close() runs on every exit: a normal return, a missing column from
                    // getColumnIndexOrThrow, or a NullPointerException from a !! on a NULL column.
                    _stmt.close()
                }
            }
            1 -> {
                // Same flow as kind 0 on a different table: it binds the address, resolves the
                // same five column names and builds one BleStateEntity per matching row.
                val _stmt = (_connection as SQLiteConnection).prepare("SELECT * FROM ble_state_history WHERE address = ?")
                try {
                    val _argIndex = 1
                    // The binding follows the same rule as kind 0: a null argument binds NULL and
                    // yields an empty list.
                    val _tmpAddress: String? = argument as String?
                    if (_tmpAddress == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, _tmpAddress)
                    val _columnIndexOfTimestamp = getColumnIndexOrThrow(_stmt, "timestamp")
                    val _columnIndexOfTime = getColumnIndexOrThrow(_stmt, "time")
                    val _columnIndexOfAddress = getColumnIndexOrThrow(_stmt, "address")
                    val _columnIndexOfName = getColumnIndexOrThrow(_stmt, "name")
                    val _columnIndexOfState = getColumnIndexOrThrow(_stmt, "state")
                    val _result = mutableListOf<BleStateEntity>()
                    while (_stmt.step()) {
                        val _item: BleStateEntity
                        val _tmpTimestamp: Long
                        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                        val _tmpTime: String?
                        if (_stmt.isNull(_columnIndexOfTime)) {
                            _tmpTime = null
                        } else {
                            _tmpTime = _stmt.getText(_columnIndexOfTime)
                        }
                        val _tmpAddress_1: String?
                        if (_stmt.isNull(_columnIndexOfAddress)) {
                            _tmpAddress_1 = null
                        } else {
                            _tmpAddress_1 = _stmt.getText(_columnIndexOfAddress)
                        }
                        val _tmpName: String?
                        if (_stmt.isNull(_columnIndexOfName)) {
                            _tmpName = null
                        } else {
                            _tmpName = _stmt.getText(_columnIndexOfName)
                        }
                        val _tmpState: Int
                        // Narrowed from Long to Int in the same way as the state in kind 0.
                        _tmpState = _stmt.getLong(_columnIndexOfState).toInt()
                        // BleStateEntity takes the same five values in the same order as
                        // AppStateEntity in kind 0.
                        _item =
                            BleStateEntity(_tmpTimestamp,_tmpTime!!,_tmpAddress_1!!,_tmpName,_tmpState)
                        // The list is filled in step order. A NULL time or address throws through
                        // the !! in the constructor call, and the statement is still closed by
                        // finally.
                        _result.add(_item)
                    }
                    // An empty list is returned when no row has the given address.
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            2 -> {
                // Deletes every clock_custom row whose keys column equals argument. More than one
                // row can go if several share the same keys value.
                val _stmt = (_connection as SQLiteConnection).prepare("DELETE FROM clock_custom WHERE keys = ?")
                try {
                    val _argIndex = 1
                    val _tmpKeys: String? = argument
                    // A null argument binds NULL, which matches no row under =, so nothing is
                    // deleted and the count below is 0.
                    if (_tmpKeys == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, _tmpKeys)
                    // A DELETE returns no rows, so one step() runs it to completion; its return
                    // value is not needed.
                    _stmt.step()
                    // getTotalChangedRows asks the connection how many rows the most recent
                    // statement changed. That statement is this DELETE, because nothing else ran
                    // on the connection between step() and here. For example, two rows with the
                    // same keys give 2, and an unknown key gives 0.
                    return getTotalChangedRows(_connection)
                } finally {
                    _stmt.close()
                }
            }
            3 -> {
                // Only rows with bondState exactly 1 match. A stored 2 is excluded by this filter
                // even though the Boolean mapping below would read it as true.
                val _stmt = (_connection as SQLiteConnection).prepare("SELECT * FROM device_history WHERE bondState = 1 and userid = ?")
                try {
                    val _argIndex = 1
                    val _tmpUserid_1: String? = argument
                    if (_tmpUserid_1 == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, _tmpUserid_1)
                    // All twenty columns are resolved by name before the first step(). A missing
                    // column throws before any row is read, even when no row would match.
                    val _columnIndexOfKey = getColumnIndexOrThrow(_stmt, "key")
                    val _columnIndexOfAddress = getColumnIndexOrThrow(_stmt, "address")
                    val _columnIndexOfName = getColumnIndexOrThrow(_stmt, "name")
                    val _columnIndexOfDeviceid = getColumnIndexOrThrow(_stmt, "deviceid")
                    val _columnIndexOfUserid = getColumnIndexOrThrow(_stmt, "userid")
                    val _columnIndexOfSnSensor = getColumnIndexOrThrow(_stmt, "snSensor")
                    val _columnIndexOfVerSensor = getColumnIndexOrThrow(_stmt, "verSensor")
                    val _columnIndexOfSnCgm = getColumnIndexOrThrow(_stmt, "snCgm")
                    val _columnIndexOfVerCgm = getColumnIndexOrThrow(_stmt, "verCgm")
                    val _columnIndexOfSensitivity = getColumnIndexOrThrow(_stmt, "sensitivity")
                    val _columnIndexOfIntercept = getColumnIndexOrThrow(_stmt, "intercept")
                    val _columnIndexOfBondState = getColumnIndexOrThrow(_stmt, "bondState")
                    val _columnIndexOfStatusState = getColumnIndexOrThrow(_stmt, "statusState")
                    val _columnIndexOfActivateTimestamp = getColumnIndexOrThrow(_stmt, "activateTimestamp")
                    val _columnIndexOfActivateTime = getColumnIndexOrThrow(_stmt, "activateTime")
                    val _columnIndexOfLastTimestamp = getColumnIndexOrThrow(_stmt, "lastTimestamp")
                    val _columnIndexOfLastTime = getColumnIndexOrThrow(_stmt, "lastTime")
                    val _columnIndexOfLastConnectedTimestamp = getColumnIndexOrThrow(_stmt, "lastConnectedTimestamp")
                    val _columnIndexOfLastConnectedTime = getColumnIndexOrThrow(_stmt, "lastConnectedTime")
                    val _columnIndexOfLatestIndex = getColumnIndexOrThrow(_stmt, "latestIndex")
                    // The result is declared without a value and assigned in exactly one branch,
                    // so the compiler checks that both the row and the no-row paths set it.
                    val _result: DeviceEntity?
                    if (_stmt.step()) {
                        val _tmpKey: String?
                        if (_stmt.isNull(_columnIndexOfKey)) {
                            _tmpKey = null
                        } else {
                            _tmpKey = _stmt.getText(_columnIndexOfKey)
                        }
                        val _tmpAddress: String?
                        if (_stmt.isNull(_columnIndexOfAddress)) {
                            _tmpAddress = null
                        } else {
                            _tmpAddress = _stmt.getText(_columnIndexOfAddress)
                        }
                        val _tmpName: String?
                        if (_stmt.isNull(_columnIndexOfName)) {
                            _tmpName = null
                        } else {
                            _tmpName = _stmt.getText(_columnIndexOfName)
                        }
                        val _tmpDeviceid: String?
                        if (_stmt.isNull(_columnIndexOfDeviceid)) {
                            _tmpDeviceid = null
                        } else {
                            _tmpDeviceid = _stmt.getText(_columnIndexOfDeviceid)
                        }
                        val _tmpUserid: String?
                        if (_stmt.isNull(_columnIndexOfUserid)) {
                            _tmpUserid = null
                        } else {
                            _tmpUserid = _stmt.getText(_columnIndexOfUserid)
                        }
                        val _tmpSnSensor: String?
                        if (_stmt.isNull(_columnIndexOfSnSensor)) {
                            _tmpSnSensor = null
                        } else {
                            _tmpSnSensor = _stmt.getText(_columnIndexOfSnSensor)
                        }
                        val _tmpVerSensor: String?
                        if (_stmt.isNull(_columnIndexOfVerSensor)) {
                            _tmpVerSensor = null
                        } else {
                            _tmpVerSensor = _stmt.getText(_columnIndexOfVerSensor)
                        }
                        val _tmpSnCgm: String?
                        if (_stmt.isNull(_columnIndexOfSnCgm)) {
                            _tmpSnCgm = null
                        } else {
                            _tmpSnCgm = _stmt.getText(_columnIndexOfSnCgm)
                        }
                        val _tmpVerCgm: String?
                        if (_stmt.isNull(_columnIndexOfVerCgm)) {
                            _tmpVerCgm = null
                        } else {
                            _tmpVerCgm = _stmt.getText(_columnIndexOfVerCgm)
                        }
                        val _tmpSensitivity: Float
                        // REAL values arrive as Double and are narrowed to Float. A stored 0.1,
                        // for example, comes back as the nearest Float, which differs from the
                        // Double in its later digits.
                        _tmpSensitivity = _stmt.getDouble(_columnIndexOfSensitivity).toFloat()
                        val _tmpIntercept: Float
                        _tmpIntercept = _stmt.getDouble(_columnIndexOfIntercept).toFloat()
                        val _tmpBondState: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfBondState).toInt()
                        // Any nonzero integer maps to true: 1 and 2 both give true, and only 0
                        // gives false.
                        _tmpBondState = _tmp != 0
                        val _tmpStatusState: Int
                        // statusState and latestIndex are read as Long and narrowed to Int,
                        // keeping the low 32 bits.
                        _tmpStatusState = _stmt.getLong(_columnIndexOfStatusState).toInt()
                        val _tmpActivateTimestamp: Long
                        // Timestamp columns are read as Long with no null check, because
                        // DeviceEntity takes them as non-null values.
                        _tmpActivateTimestamp = _stmt.getLong(_columnIndexOfActivateTimestamp)
                        val _tmpActivateTime: String?
                        if (_stmt.isNull(_columnIndexOfActivateTime)) {
                            _tmpActivateTime = null
                        } else {
                            _tmpActivateTime = _stmt.getText(_columnIndexOfActivateTime)
                        }
                        val _tmpLastTimestamp: Long
                        _tmpLastTimestamp = _stmt.getLong(_columnIndexOfLastTimestamp)
                        val _tmpLastTime: String?
                        if (_stmt.isNull(_columnIndexOfLastTime)) {
                            _tmpLastTime = null
                        } else {
                            _tmpLastTime = _stmt.getText(_columnIndexOfLastTime)
                        }
                        val _tmpLastConnectedTimestamp: Long
                        _tmpLastConnectedTimestamp = _stmt.getLong(_columnIndexOfLastConnectedTimestamp)
                        val _tmpLastConnectedTime: String?
                        if (_stmt.isNull(_columnIndexOfLastConnectedTime)) {
                            _tmpLastConnectedTime = null
                        } else {
                            _tmpLastConnectedTime = _stmt.getText(_columnIndexOfLastConnectedTime)
                        }
                        val _tmpLatestIndex: Int
                        _tmpLatestIndex = _stmt.getLong(_columnIndexOfLatestIndex).toInt()
                        // DeviceEntity takes twenty values in a fixed position order that must
                        // match its constructor. Every text column except name goes through !!, so
                        // a NULL in any of them throws NullPointerException and the call fails
                        // instead of returning the device.
                        _result =
                            DeviceEntity(_tmpKey!!,_tmpAddress!!,_tmpName,_tmpDeviceid!!,_tmpUserid!!,_tmpSnSensor!!,_tmpVerSensor!!,_tmpSnCgm!!,_tmpVerCgm!!,_tmpSensitivity,_tmpIntercept,_tmpBondState,_tmpStatusState,_tmpActivateTimestamp,_tmpActivateTime!!,_tmpLastTimestamp,_tmpLastTime!!,_tmpLastConnectedTimestamp,_tmpLastConnectedTime!!,_tmpLatestIndex)
                    } else {
                        // When no row matches, the result is null rather than an exception, so
                        // callers must handle a missing bonded device.
                        _result = null
                    }
                    // The return runs before finally, so the statement is closed only after the
                    // entity has been fully built from the current row.
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            4 -> {
                // Unlike kind 3, this returns every device of the user whatever its bondState,
                // with the newest lastConnectedTimestamp first; stored timestamps 300, 100 and
                // 200, for example, come back as 300, 200, 100.
                val _stmt = (_connection as SQLiteConnection).prepare("SELECT * FROM device_history WHERE userid = ? ORDER BY lastConnectedTimestamp DESC")
                try {
                    val _argIndex = 1
                    val _tmpUserid_1: String? = argument
                    // A null user id binds NULL and matches no row, giving an empty list.
                    if (_tmpUserid_1 == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, _tmpUserid_1)
                    val _columnIndexOfKey = getColumnIndexOrThrow(_stmt, "key")
                    val _columnIndexOfAddress = getColumnIndexOrThrow(_stmt, "address")
                    val _columnIndexOfName = getColumnIndexOrThrow(_stmt, "name")
                    val _columnIndexOfDeviceid = getColumnIndexOrThrow(_stmt, "deviceid")
                    val _columnIndexOfUserid = getColumnIndexOrThrow(_stmt, "userid")
                    val _columnIndexOfSnSensor = getColumnIndexOrThrow(_stmt, "snSensor")
                    val _columnIndexOfVerSensor = getColumnIndexOrThrow(_stmt, "verSensor")
                    val _columnIndexOfSnCgm = getColumnIndexOrThrow(_stmt, "snCgm")
                    val _columnIndexOfVerCgm = getColumnIndexOrThrow(_stmt, "verCgm")
                    val _columnIndexOfSensitivity = getColumnIndexOrThrow(_stmt, "sensitivity")
                    val _columnIndexOfIntercept = getColumnIndexOrThrow(_stmt, "intercept")
                    val _columnIndexOfBondState = getColumnIndexOrThrow(_stmt, "bondState")
                    val _columnIndexOfStatusState = getColumnIndexOrThrow(_stmt, "statusState")
                    val _columnIndexOfActivateTimestamp = getColumnIndexOrThrow(_stmt, "activateTimestamp")
                    val _columnIndexOfActivateTime = getColumnIndexOrThrow(_stmt, "activateTime")
                    val _columnIndexOfLastTimestamp = getColumnIndexOrThrow(_stmt, "lastTimestamp")
                    val _columnIndexOfLastTime = getColumnIndexOrThrow(_stmt, "lastTime")
                    val _columnIndexOfLastConnectedTimestamp = getColumnIndexOrThrow(_stmt, "lastConnectedTimestamp")
                    val _columnIndexOfLastConnectedTime = getColumnIndexOrThrow(_stmt, "lastConnectedTime")
                    val _columnIndexOfLatestIndex = getColumnIndexOrThrow(_stmt, "latestIndex")
                    // The list starts empty, so a user with no devices gets an empty list, never
                    // null.
                    val _result = mutableListOf<DeviceEntity>()
                    // Every matching row is read, not just the first as in kind 3.
                    while (_stmt.step()) {
                        val _item: DeviceEntity
                        val _tmpKey: String?
                        if (_stmt.isNull(_columnIndexOfKey)) {
                            _tmpKey = null
                        } else {
                            _tmpKey = _stmt.getText(_columnIndexOfKey)
                        }
                        val _tmpAddress: String?
                        if (_stmt.isNull(_columnIndexOfAddress)) {
                            _tmpAddress = null
                        } else {
                            _tmpAddress = _stmt.getText(_columnIndexOfAddress)
                        }
                        val _tmpName: String?
                        if (_stmt.isNull(_columnIndexOfName)) {
                            _tmpName = null
                        } else {
                            _tmpName = _stmt.getText(_columnIndexOfName)
                        }
                        val _tmpDeviceid: String?
                        if (_stmt.isNull(_columnIndexOfDeviceid)) {
                            _tmpDeviceid = null
                        } else {
                            _tmpDeviceid = _stmt.getText(_columnIndexOfDeviceid)
                        }
                        val _tmpUserid: String?
                        if (_stmt.isNull(_columnIndexOfUserid)) {
                            _tmpUserid = null
                        } else {
                            _tmpUserid = _stmt.getText(_columnIndexOfUserid)
                        }
                        val _tmpSnSensor: String?
                        if (_stmt.isNull(_columnIndexOfSnSensor)) {
                            _tmpSnSensor = null
                        } else {
                            _tmpSnSensor = _stmt.getText(_columnIndexOfSnSensor)
                        }
                        val _tmpVerSensor: String?
                        if (_stmt.isNull(_columnIndexOfVerSensor)) {
                            _tmpVerSensor = null
                        } else {
                            _tmpVerSensor = _stmt.getText(_columnIndexOfVerSensor)
                        }
                        val _tmpSnCgm: String?
                        if (_stmt.isNull(_columnIndexOfSnCgm)) {
                            _tmpSnCgm = null
                        } else {
                            _tmpSnCgm = _stmt.getText(_columnIndexOfSnCgm)
                        }
                        val _tmpVerCgm: String?
                        if (_stmt.isNull(_columnIndexOfVerCgm)) {
                            _tmpVerCgm = null
                        } else {
                            _tmpVerCgm = _stmt.getText(_columnIndexOfVerCgm)
                        }
                        val _tmpSensitivity: Float
                        _tmpSensitivity = _stmt.getDouble(_columnIndexOfSensitivity).toFloat()
                        val _tmpIntercept: Float
                        _tmpIntercept = _stmt.getDouble(_columnIndexOfIntercept).toFloat()
                        val _tmpBondState: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfBondState).toInt()
                        // The same nonzero rule applies: any stored value other than 0 becomes
                        // true.
                        _tmpBondState = _tmp != 0
                        val _tmpStatusState: Int
                        _tmpStatusState = _stmt.getLong(_columnIndexOfStatusState).toInt()
                        val _tmpActivateTimestamp: Long
                        _tmpActivateTimestamp = _stmt.getLong(_columnIndexOfActivateTimestamp)
                        val _tmpActivateTime: String?
                        if (_stmt.isNull(_columnIndexOfActivateTime)) {
                            _tmpActivateTime = null
                        } else {
                            _tmpActivateTime = _stmt.getText(_columnIndexOfActivateTime)
                        }
                        val _tmpLastTimestamp: Long
                        _tmpLastTimestamp = _stmt.getLong(_columnIndexOfLastTimestamp)
                        val _tmpLastTime: String?
                        if (_stmt.isNull(_columnIndexOfLastTime)) {
                            _tmpLastTime = null
                        } else {
                            _tmpLastTime = _stmt.getText(_columnIndexOfLastTime)
                        }
                        val _tmpLastConnectedTimestamp: Long
                        _tmpLastConnectedTimestamp = _stmt.getLong(_columnIndexOfLastConnectedTimestamp)
                        val _tmpLastConnectedTime: String?
                        if (_stmt.isNull(_columnIndexOfLastConnectedTime)) {
                            _tmpLastConnectedTime = null
                        } else {
                            _tmpLastConnectedTime = _stmt.getText(_columnIndexOfLastConnectedTime)
                        }
                        val _tmpLatestIndex: Int
                        _tmpLatestIndex = _stmt.getLong(_columnIndexOfLatestIndex).toInt()
                        // The constructor call and the !! rules are the same as in kind 3, applied
                        // to each row. One row with a NULL text column other than name aborts the
                        // whole list.
                        _item =
                            DeviceEntity(_tmpKey!!,_tmpAddress!!,_tmpName,_tmpDeviceid!!,_tmpUserid!!,_tmpSnSensor!!,_tmpVerSensor!!,_tmpSnCgm!!,_tmpVerCgm!!,_tmpSensitivity,_tmpIntercept,_tmpBondState,_tmpStatusState,_tmpActivateTimestamp,_tmpActivateTime!!,_tmpLastTimestamp,_tmpLastTime!!,_tmpLastConnectedTimestamp,_tmpLastConnectedTime!!,_tmpLatestIndex)
                        _result.add(_item)
                    }
                    // The list keeps the ORDER BY order from the query, because rows are appended
                    // as step() returns them.
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            5 -> {
                // Removes every device_history row for the user, whatever its bondState; kinds 3
                // and 4 return nothing for that user afterwards.
                val _stmt = (_connection as SQLiteConnection).prepare("DELETE FROM device_history WHERE userid = ?")
                try {
                    val _argIndex = 1
                    val _tmpUserid: String? = argument
                    if (_tmpUserid == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, _tmpUserid)
                    // This runs the delete. Unlike kind 2, the changed-row count is not read, so
                    // the caller learns of a failure only through an exception.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                // Unit is returned after finally has closed the statement, giving the caller a
                // non-null value that carries no result.
                return Unit
            }
            6 -> {
                // Same shape as kind 5 on device_data. Kinds 5, 6 and 7 each clear one table per
                // call, and any grouping of them into one transaction has to come from the caller.
                val _stmt = (_connection as SQLiteConnection).prepare("DELETE FROM device_data WHERE userid = ?")
                try {
                    val _argIndex = 1
                    val _tmpUserid: String? = argument
                    if (_tmpUserid == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, _tmpUserid)
                    // A null user id binds NULL and deletes nothing, with no error raised.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            7 -> {
                // Same shape as kinds 5 and 6 on event_history, keyed by the same userid column.
                val _stmt = (_connection as SQLiteConnection).prepare("DELETE FROM event_history WHERE userid = ?")
                try {
                    val _argIndex = 1
                    val _tmpUserid: String? = argument
                    if (_tmpUserid == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, _tmpUserid)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                // As in kinds 5 and 6, the number of deleted rows is not reported.
                return Unit
            }
            8 -> {
                // A blank input is replaced by the argument when that is longer; otherwise the argument is prefixed.
                val _tmpPhone = _connection as String
                return (if (_tmpPhone.isBlank()) {
                    // argument!! throws if argument is null. For example, input "  " (length 2)
                    // with argument "ab" keeps "  " because 2 < 2 is false, while input "" with
                    // argument "ab" returns "ab".
                    if (_tmpPhone.length < argument!!.length) argument else _tmpPhone
                } else {
                    // A non-blank input is appended after argument, so input "xyz" with argument
                    // "ab" gives "abxyz". A null argument takes part as the text "null" through
                    // string concatenation, giving "nullxyz".
                    argument + _tmpPhone
                })
            }
            9 -> {
                // Looks up one user by phone number; the phone value is bound exactly as given,
                // with no trimming or normalising.
                val _stmt = (_connection as SQLiteConnection).prepare("SELECT * FROM user_info WHERE phone = ?")
                try {
                    val _argIndex = 1
                    val _tmpPhone_1: String? = argument
                    // A null phone binds NULL and matches no row, so the call returns null.
                    if (_tmpPhone_1 == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, _tmpPhone_1)
                    val _columnIndexOfUserId = getColumnIndexOrThrow(_stmt, "userId")
                    val _columnIndexOfPhone = getColumnIndexOrThrow(_stmt, "phone")
                    val _columnIndexOfLastTimestamp = getColumnIndexOrThrow(_stmt, "lastTimestamp")
                    val _columnIndexOfLastTime = getColumnIndexOrThrow(_stmt, "lastTime")
                    val _columnIndexOfAvatar = getColumnIndexOrThrow(_stmt, "avatar")
                    val _columnIndexOfName = getColumnIndexOrThrow(_stmt, "name")
                    val _columnIndexOfRealName = getColumnIndexOrThrow(_stmt, "realName")
                    val _columnIndexOfGender = getColumnIndexOrThrow(_stmt, "gender")
                    val _columnIndexOfDate = getColumnIndexOrThrow(_stmt, "date")
                    val _columnIndexOfHeight = getColumnIndexOrThrow(_stmt, "height")
                    val _columnIndexOfWeight = getColumnIndexOrThrow(_stmt, "weight")
                    val _columnIndexOfCard = getColumnIndexOrThrow(_stmt, "card")
                    val _columnIndexOfDrType = getColumnIndexOrThrow(_stmt, "drType")
                    val _columnIndexOfCourseOfDisease = getColumnIndexOrThrow(_stmt, "courseOfDisease")
                    val _columnIndexOfComplications = getColumnIndexOrThrow(_stmt, "complications")
                    val _columnIndexOfTreatmentMethod = getColumnIndexOrThrow(_stmt, "treatmentMethod")
                    // The result is assigned once in each branch below: a built UserInfo, or null
                    // when no row matches.
                    val _result: UserInfo?
                    if (_stmt.step()) {
                        val _tmpUserId: String?
                        if (_stmt.isNull(_columnIndexOfUserId)) {
                            _tmpUserId = null
                        } else {
                            _tmpUserId = _stmt.getText(_columnIndexOfUserId)
                        }
                        val _tmpPhone: String?
                        if (_stmt.isNull(_columnIndexOfPhone)) {
                            _tmpPhone = null
                        } else {
                            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
                        }
                        val _tmpLastTimestamp: Long
                        _tmpLastTimestamp = _stmt.getLong(_columnIndexOfLastTimestamp)
                        val _tmpLastTime: String?
                        if (_stmt.isNull(_columnIndexOfLastTime)) {
                            _tmpLastTime = null
                        } else {
                            _tmpLastTime = _stmt.getText(_columnIndexOfLastTime)
                        }
                        val _tmpAvatar: String?
                        if (_stmt.isNull(_columnIndexOfAvatar)) {
                            _tmpAvatar = null
                        } else {
                            _tmpAvatar = _stmt.getText(_columnIndexOfAvatar)
                        }
                        val _tmpName: String?
                        if (_stmt.isNull(_columnIndexOfName)) {
                            _tmpName = null
                        } else {
                            _tmpName = _stmt.getText(_columnIndexOfName)
                        }
                        val _tmpRealName: String?
                        if (_stmt.isNull(_columnIndexOfRealName)) {
                            _tmpRealName = null
                        } else {
                            _tmpRealName = _stmt.getText(_columnIndexOfRealName)
                        }
                        val _tmpGender: Int
                        // gender and drType are read as Long and narrowed to Int with no null
                        // check, because UserInfo takes them as non-null Ints.
                        _tmpGender = _stmt.getLong(_columnIndexOfGender).toInt()
                        val _tmpDate: String?
                        if (_stmt.isNull(_columnIndexOfDate)) {
                            _tmpDate = null
                        } else {
                            _tmpDate = _stmt.getText(_columnIndexOfDate)
                        }
                        val _tmpHeight: Float?
                        if (_stmt.isNull(_columnIndexOfHeight)) {
                            _tmpHeight = null
                        } else {
                            // Height and weight keep a stored NULL as null. They are the only
                            // nullable-read columns that reach UserInfo without !!.
                            _tmpHeight = _stmt.getDouble(_columnIndexOfHeight).toFloat()
                        }
                        val _tmpWeight: Float?
                        if (_stmt.isNull(_columnIndexOfWeight)) {
                            _tmpWeight = null
                        } else {
                            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight).toFloat()
                        }
                        val _tmpCard: String?
                        if (_stmt.isNull(_columnIndexOfCard)) {
                            _tmpCard = null
                        } else {
                            _tmpCard = _stmt.getText(_columnIndexOfCard)
                        }
                        val _tmpDrType: Int
                        _tmpDrType = _stmt.getLong(_columnIndexOfDrType).toInt()
                        val _tmpCourseOfDisease: String?
                        if (_stmt.isNull(_columnIndexOfCourseOfDisease)) {
                            _tmpCourseOfDisease = null
                        } else {
                            _tmpCourseOfDisease = _stmt.getText(_columnIndexOfCourseOfDisease)
                        }
                        val _tmpComplications: String?
                        if (_stmt.isNull(_columnIndexOfComplications)) {
                            _tmpComplications = null
                        } else {
                            _tmpComplications = _stmt.getText(_columnIndexOfComplications)
                        }
                        val _tmpTreatmentMethod: String?
                        if (_stmt.isNull(_columnIndexOfTreatmentMethod)) {
                            _tmpTreatmentMethod = null
                        } else {
                            _tmpTreatmentMethod = _stmt.getText(_columnIndexOfTreatmentMethod)
                        }
                        // UserInfo takes sixteen values by position. Every text column goes
                        // through !!, so a stored NULL in any of them, such as an unset avatar,
                        // throws instead of returning the user.
                        _result =
                            UserInfo(_tmpUserId!!,_tmpPhone!!,_tmpLastTimestamp,_tmpLastTime!!,_tmpAvatar!!,_tmpName!!,_tmpRealName!!,_tmpGender,_tmpDate!!,_tmpHeight,_tmpWeight,_tmpCard!!,_tmpDrType,_tmpCourseOfDisease!!,_tmpComplications!!,_tmpTreatmentMethod!!)
                    } else {
                        // No match yields null, so a caller can tell an unknown phone from a read
                        // failure, which throws.
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            10 -> {
                // The filter names userid while kind 9 reads userId. SQLite matches column names
                // regardless of case, so both refer to the same column.
                val _stmt = (_connection as SQLiteConnection).prepare("DELETE FROM user_info WHERE userid = ?")
                try {
                    val _argIndex = 1
                    val _tmpUserid: String? = argument
                    if (_tmpUserid == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, _tmpUserid)
                    // The deleted row count is not reported, so deleting a user id that does not
                    // exist completes with no error.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            11 -> {
                // Loads the settings row for one user. Unlike the user_info delete, this query
                // spells the column userId, which SQLite treats the same way.
                val _stmt = (_connection as SQLiteConnection).prepare("SELECT * FROM user_setting WHERE userId = ?")
                try {
                    val _argIndex = 1
                    val _tmpUserId_1: String? = argument
                    // A null user id binds NULL and matches no row, so the call returns null.
                    if (_tmpUserId_1 == null) _stmt.bindNull(_argIndex) else _stmt.bindText(_argIndex, _tmpUserId_1)
                    val _columnIndexOfUserId = getColumnIndexOrThrow(_stmt, "userId")
                    val _columnIndexOfLastTimestamp = getColumnIndexOrThrow(_stmt, "lastTimestamp")
                    val _columnIndexOfLastTime = getColumnIndexOrThrow(_stmt, "lastTime")
                    val _columnIndexOfUnit = getColumnIndexOrThrow(_stmt, "unit")
                    val _columnIndexOfLowSwitch = getColumnIndexOrThrow(_stmt, "lowSwitch")
                    val _columnIndexOfLow = getColumnIndexOrThrow(_stmt, "low")
                    val _columnIndexOfLowTarget = getColumnIndexOrThrow(_stmt, "lowTarget")
                    val _columnIndexOfLowRemind = getColumnIndexOrThrow(_stmt, "lowRemind")
                    val _columnIndexOfLowSound = getColumnIndexOrThrow(_stmt, "lowSound")
                    val _columnIndexOfLowInterval = getColumnIndexOrThrow(_stmt, "lowInterval")
                    val _columnIndexOfHighSwitch = getColumnIndexOrThrow(_stmt, "highSwitch")
                    val _columnIndexOfHigh = getColumnIndexOrThrow(_stmt, "high")
                    val _columnIndexOfHighTarget = getColumnIndexOrThrow(_stmt, "highTarget")
                    val _columnIndexOfHighRemind = getColumnIndexOrThrow(_stmt, "highRemind")
                    val _columnIndexOfHighSound = getColumnIndexOrThrow(_stmt, "highSound")
                    val _columnIndexOfHighInterval = getColumnIndexOrThrow(_stmt, "highInterval")
                    val _columnIndexOfLowestSwitch = getColumnIndexOrThrow(_stmt, "lowestSwitch")
                    val _columnIndexOfLowest = getColumnIndexOrThrow(_stmt, "lowest")
                    val _columnIndexOfLowestRemind = getColumnIndexOrThrow(_stmt, "lowestRemind")
                    val _columnIndexOfLowestSound = getColumnIndexOrThrow(_stmt, "lowestSound")
                    val _columnIndexOfLowestInterval = getColumnIndexOrThrow(_stmt, "lowestInterval")
                    val _columnIndexOfDisconnectSwitch = getColumnIndexOrThrow(_stmt, "disconnectSwitch")
                    val _columnIndexOfDisconnect = getColumnIndexOrThrow(_stmt, "disconnect")
                    val _columnIndexOfDisconnectRemind = getColumnIndexOrThrow(_stmt, "disconnectRemind")
                    val _columnIndexOfDisconnectSound = getColumnIndexOrThrow(_stmt, "disconnectSound")
                    val _columnIndexOfDisconnectInterval = getColumnIndexOrThrow(_stmt, "disconnectInterval")
                    // Either one ActionTypeInfo built from the first row or null; extra rows for
                    // the same user are ignored.
                    val _result: ActionTypeInfo?
                    if (_stmt.step()) {
                        val _tmpUserId: String?
                        if (_stmt.isNull(_columnIndexOfUserId)) {
                            _tmpUserId = null
                        } else {
                            _tmpUserId = _stmt.getText(_columnIndexOfUserId)
                        }
                        val _tmpLastTimestamp: Long
                        _tmpLastTimestamp = _stmt.getLong(_columnIndexOfLastTimestamp)
                        val _tmpLastTime: String?
                        if (_stmt.isNull(_columnIndexOfLastTime)) {
                            _tmpLastTime = null
                        } else {
                            _tmpLastTime = _stmt.getText(_columnIndexOfLastTime)
                        }
                        val _tmpUnit: Int
                        _tmpUnit = _stmt.getLong(_columnIndexOfUnit).toInt()
                        val _tmpLowSwitch: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfLowSwitch).toInt()
                        // Each switch column is stored as an integer, and any nonzero value
                        // becomes true, the same rule as bondState in kinds 3 and 4.
                        _tmpLowSwitch = _tmp != 0
                        val _tmpLow: Float
                        // low and lowTarget are narrowed from Double to Float, like the other REAL
                        // columns in this method.
                        _tmpLow = _stmt.getDouble(_columnIndexOfLow).toFloat()
                        val _tmpLowTarget: Float
                        _tmpLowTarget = _stmt.getDouble(_columnIndexOfLowTarget).toFloat()
                        val _tmpLowRemind: Int
                        _tmpLowRemind = _stmt.getLong(_columnIndexOfLowRemind).toInt()
                        val _tmpLowSound: String?
                        if (_stmt.isNull(_columnIndexOfLowSound)) {
                            _tmpLowSound = null
                        } else {
                            _tmpLowSound = _stmt.getText(_columnIndexOfLowSound)
                        }
                        val _tmpLowInterval: Int
                        // Interval and remind columns are read as Long and narrowed to Int with no
                        // null check.
                        _tmpLowInterval = _stmt.getLong(_columnIndexOfLowInterval).toInt()
                        val _tmpHighSwitch: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfHighSwitch).toInt()
                        _tmpHighSwitch = _tmp_1 != 0
                        val _tmpHigh: Float
                        _tmpHigh = _stmt.getDouble(_columnIndexOfHigh).toFloat()
                        val _tmpHighTarget: Float
                        _tmpHighTarget = _stmt.getDouble(_columnIndexOfHighTarget).toFloat()
                        val _tmpHighRemind: Int
                        _tmpHighRemind = _stmt.getLong(_columnIndexOfHighRemind).toInt()
                        val _tmpHighSound: String?
                        if (_stmt.isNull(_columnIndexOfHighSound)) {
                            _tmpHighSound = null
                        } else {
                            _tmpHighSound = _stmt.getText(_columnIndexOfHighSound)
                        }
                        val _tmpHighInterval: Int
                        _tmpHighInterval = _stmt.getLong(_columnIndexOfHighInterval).toInt()
                        val _tmpLowestSwitch: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfLowestSwitch).toInt()
                        _tmpLowestSwitch = _tmp_2 != 0
                        val _tmpLowest: Float
                        _tmpLowest = _stmt.getDouble(_columnIndexOfLowest).toFloat()
                        val _tmpLowestRemind: Int
                        _tmpLowestRemind = _stmt.getLong(_columnIndexOfLowestRemind).toInt()
                        val _tmpLowestSound: String?
                        if (_stmt.isNull(_columnIndexOfLowestSound)) {
                            _tmpLowestSound = null
                        } else {
                            _tmpLowestSound = _stmt.getText(_columnIndexOfLowestSound)
                        }
                        val _tmpLowestInterval: Int
                        _tmpLowestInterval = _stmt.getLong(_columnIndexOfLowestInterval).toInt()
                        val _tmpDisconnectSwitch: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfDisconnectSwitch).toInt()
                        _tmpDisconnectSwitch = _tmp_3 != 0
                        val _tmpDisconnect: Int
                        // disconnect is read as an Int, whereas low, high and lowest are read as
                        // Float.
                        _tmpDisconnect = _stmt.getLong(_columnIndexOfDisconnect).toInt()
                        val _tmpDisconnectRemind: Int
                        _tmpDisconnectRemind = _stmt.getLong(_columnIndexOfDisconnectRemind).toInt()
                        val _tmpDisconnectSound: String?
                        if (_stmt.isNull(_columnIndexOfDisconnectSound)) {
                            _tmpDisconnectSound = null
                        } else {
                            _tmpDisconnectSound = _stmt.getText(_columnIndexOfDisconnectSound)
                        }
                        val _tmpDisconnectInterval: Int
                        _tmpDisconnectInterval = _stmt.getLong(_columnIndexOfDisconnectInterval).toInt()
                        // ActionTypeInfo takes twenty-six values in constructor position order.
                        // Every text column, including the four sound columns, goes through !!, so
                        // a NULL sound for any alarm throws rather than returning the settings.
                        _result =
                            ActionTypeInfo(_tmpUserId!!,_tmpLastTimestamp,_tmpLastTime!!,_tmpUnit,_tmpLowSwitch,_tmpLow,_tmpLowTarget,_tmpLowRemind,_tmpLowSound!!,_tmpLowInterval,_tmpHighSwitch,_tmpHigh,_tmpHighTarget,_tmpHighRemind,_tmpHighSound!!,_tmpHighInterval,_tmpLowestSwitch,_tmpLowest,_tmpLowestRemind,_tmpLowestSound!!,_tmpLowestInterval,_tmpDisconnectSwitch,_tmpDisconnect,_tmpDisconnectRemind,_tmpDisconnectSound!!,_tmpDisconnectInterval)
                    } else {
                        // A user with no settings row gets null.
                        _result = null
                    }
                    return _result
                } finally {
                    // The statement is closed after the settings object is built, or after a
                    // column lookup or !! has thrown.
                    _stmt.close()
                }
            }
            else -> {
                // Every queryKind outside 0 to 11, negatives included, ends up here: argument is run
                // as SQL on the SupportSQLiteDatabase passed in.
                (_connection as SupportSQLiteDatabase).execSQL(argument!!)
                // execSQL returns nothing, so Unit is returned. argument!! throws on a null
                // argument before any SQL runs, and the cast requires a SupportSQLiteDatabase
                // rather than the SQLiteConnection that kinds 0 to 7 and 9 to 11 use.
                return Unit
            }
        }
    }
}
