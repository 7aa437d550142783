/*
 * Runs one of five fixed SQL statements against the connection passed to invoke and maps the rows
 * it reads into entity objects. Each branch follows the same steps: prepare the statement, bind
 * address to parameter 1 and userid to parameter 2, resolve column indices by name, step through
 * the rows, and close the statement in a finally block. A null address or userid is bound as SQL
 * NULL, and "= NULL" matches no row, so such a query yields null or an empty list and such a
 * delete removes nothing.
 */
package app.bean;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.device.data.DeviceDataEntity;
import app.event.data.EventEntity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs one fixed statement against the SQLiteConnection passed to invoke, filtered by address and
 * userid. The result type depends on kind: a DeviceEntity or null, a list of rows, or Unit after
 * a delete.
 */
public final class DatabaseQuery implements Function1 {
    /**
     * Bound as parameter 1 in every branch. It is also the filter column for device_history,
     * device_data and event_history.
     */
    public final String address;
    /**
     * Chooses the branch in invoke. Values 0 to 3 each have a case, and every other value falls
     * through to the event-history delete.
     */
    public final int kind;
    /**
     * Bound as parameter 2 in every branch.
     */
    public final String userid;

    /**
     * The parameter order (address, userid, kind) differs from the order of the assignments below.
     * Callers must pass arguments in the parameter order.
     */
    public DatabaseQuery(String address, String userid, int kind) {
        this.kind = kind;
        this.address = address;
        this.userid = userid;
    }

    // kind picks the statement: 0 device history, 1 delete device data, 2 device data,
    // 3 event history, anything else deletes the event history
    @Override
    public final Object invoke(Object obj) {
        // These two locals are shared across the switch and are assigned in cases 0 and 2 before
        // each use.
        boolean bondState;
        boolean upload;
        // Every case returns from inside its try block. The finally block closes the prepared
        // statement before the value reaches the caller, and it also runs when binding or a column
        // lookup throws.
        switch (this.kind) {
            case 0: {
                // "SELECT *" makes column positions follow the table schema. For that reason, each
                // column is looked up by name below rather than by a fixed number.
                SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM device_history WHERE address = ? and userid = ?");
                try {
                    String addressArg = this.address;
                    // A null value is bound explicitly with bindNull. This keeps parameter 1 from
                    // holding an unbound value.
                    if (addressArg == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindText(1, addressArg);
                    }
                    String useridArg = this.userid;
                    if (useridArg == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(2, useridArg);
                    }
                    // getColumnIndexOrThrow throws if a column name is absent from the result. A
                    // renamed or dropped column fails here instead of silently reading the wrong
                    // column.
                    int keyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "key");
                    int addressIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "address");
                    int nameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                    int deviceidIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "deviceid");
                    int useridIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "userid");
                    int snSensorIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "snSensor");
                    int verSensorIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "verSensor");
                    int snCgmIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "snCgm");
                    int verCgmIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "verCgm");
                    int sensitivityIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sensitivity");
                    int interceptIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "intercept");
                    int bondStateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bondState");
                    int statusStateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "statusState");
                    int activateTimestampIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "activateTimestamp");
                    int activateTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "activateTime");
                    int lastTimestampIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "lastTimestamp");
                    int lastTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "lastTime");
                    int lastConnectedTimestampIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "lastConnectedTimestamp");
                    int lastConnectedTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "lastConnectedTime");
                    int latestIndexIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "latestIndex");
                    // Stays null when no row matches, and null is what case 0 then returns.
                    DeviceEntity deviceHistory = null;
                    // A single step reads only the first matching row. Any further rows with the
                    // same address and userid are ignored.
                    if (statement.step()) {
                        String key = statement.isNull(keyIndex) ? null : statement.getText(keyIndex);
                        String address = statement.isNull(addressIndex) ? null : statement.getText(addressIndex);
                        String name = statement.isNull(nameIndex) ? null : statement.getText(nameIndex);
                        String deviceid = statement.isNull(deviceidIndex) ? null : statement.getText(deviceidIndex);
                        String userid = statement.isNull(useridIndex) ? null : statement.getText(useridIndex);
                        String snSensor = statement.isNull(snSensorIndex) ? null : statement.getText(snSensorIndex);
                        String verSensor = statement.isNull(verSensorIndex) ? null : statement.getText(verSensorIndex);
                        String snCgm = statement.isNull(snCgmIndex) ? null : statement.getText(snCgmIndex);
                        String verCgm = statement.isNull(verCgmIndex) ? null : statement.getText(verCgmIndex);
                        // Numeric columns are read without the isNull check used for text columns.
                        // getDouble is narrowed to float, so values beyond float precision are
                        // rounded.
                        float sensitivity = (float) statement.getDouble(sensitivityIndex);
                        float intercept = (float) statement.getDouble(interceptIndex);
                        // The column is narrowed to int before the test, so only its low 32 bits
                        // count. Any nonzero result, such as 1 or 2, gives true, and 0 gives
                        // false.
                        if (((int) statement.getLong(bondStateIndex)) != 0) {
                            bondState = true;
                        } else {
                            bondState = false;
                        }
                        // Stored as an integer column but narrowed to int. Values outside the int
                        // range wrap.
                        int statusState = (int) statement.getLong(statusStateIndex);
                        long activateTimestamp = statement.getLong(activateTimestampIndex);
                        String activateTime = statement.isNull(activateTimeIndex) ? null : statement.getText(activateTimeIndex);
                        long lastTimestamp = statement.getLong(lastTimestampIndex);
                        String lastTime = statement.isNull(lastTimeIndex) ? null : statement.getText(lastTimeIndex);
                        long lastConnectedTimestamp = statement.getLong(lastConnectedTimestampIndex);
                        // Written as an if block rather than a ternary, but it yields the same
                        // result: null when the column is NULL, otherwise its text.
                        String lastConnectedTime = null;
                        if (!statement.isNull(lastConnectedTimeIndex)) {
                            lastConnectedTime = statement.getText(lastConnectedTimeIndex);
                        }
                        // Arguments are positional and must follow the DeviceEntity constructor
                        // order exactly; the last one is latestIndex narrowed to int.
                        deviceHistory = new DeviceEntity(key, address, name, deviceid, userid, snSensor, verSensor, snCgm, verCgm, sensitivity, intercept, bondState, statusState, activateTimestamp, activateTime, lastTimestamp, lastTime, lastConnectedTimestamp, lastConnectedTime, (int) statement.getLong(latestIndexIndex));
                    }
                    // Returns null for no match, otherwise one DeviceEntity.
                    return deviceHistory;
                } finally {
                    statement.close();
                }
            }
            case 1: {
                // Removes every device_data row for this address and userid pair. No count of
                // deleted rows is returned.
                SQLiteStatement statement = ((SQLiteConnection) obj).prepare("DELETE FROM device_data WHERE address = ? and userid = ?");
                try {
                    String addressArg = this.address;
                    if (addressArg == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindText(1, addressArg);
                    }
                    String useridArg = this.userid;
                    if (useridArg == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(2, useridArg);
                    }
                    // For a DELETE, one step executes the whole statement. Its boolean result is
                    // not checked.
                    statement.step();
                    // invoke must return an Object, so the delete branches return Kotlin's Unit
                    // singleton instead of a value.
                    return Unit.INSTANCE;
                } finally {
                    statement.close();
                }
            }
            case 2: {
                // "seqNo > 0" leaves out rows whose seqNo is 0 or negative. The ascending order
                // puts the lowest sequence number first, so seqNo 1, 2, 3 come back as list
                // positions 0, 1, 2.
                SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM device_data WHERE address = ? and seqNo > 0 and userid = ? ORDER BY seqNo ASC");
                try {
                    String addressArg = this.address;
                    if (addressArg == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindText(1, addressArg);
                    }
                    String useridArg = this.userid;
                    if (useridArg == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(2, useridArg);
                    }
                    // Indices are resolved once before the loop and reused for every row.
                    int keyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "key");
                    int useridIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "userid");
                    int seqNoIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "seqNo");
                    int timestampIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "timestamp");
                    int timeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "time");
                    int syncTimestampIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "syncTimestamp");
                    int syncTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "syncTime");
                    int addressIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "address");
                    int nameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                    int currentIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "current");
                    int tempIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "temp");
                    int dataIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "data");
                    int uploadIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "upload");
                    int baseIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "base");
                    int trendIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "trend");
                    int currentStatusIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "currentStatus");
                    int tempStatusIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "tempStatus");
                    // Starts empty and is returned as is when nothing matches, so case 2 never
                    // returns null.
                    ArrayList arrayList = new ArrayList();
                    // step returns false after the last row, which ends the loop.
                    while (statement.step()) {
                        String key = statement.isNull(keyIndex) ? null : statement.getText(keyIndex);
                        String userid = statement.isNull(useridIndex) ? null : statement.getText(useridIndex);
                        // seqNo is narrowed from long to int.
                        int seqNo = (int) statement.getLong(seqNoIndex);
                        long timestamp = statement.getLong(timestampIndex);
                        String time = statement.isNull(timeIndex) ? null : statement.getText(timeIndex);
                        long syncTimestamp = statement.getLong(syncTimestampIndex);
                        String syncTime = statement.isNull(syncTimeIndex) ? null : statement.getText(syncTimeIndex);
                        String address = statement.isNull(addressIndex) ? null : statement.getText(addressIndex);
                        String name = statement.isNull(nameIndex) ? null : statement.getText(nameIndex);
                        float current = (float) statement.getDouble(currentIndex);
                        float temp = (float) statement.getDouble(tempIndex);
                        float data = (float) statement.getDouble(dataIndex);
                        // The same nonzero-means-true rule as bondState applies here, with the
                        // same narrowing to int first.
                        if (((int) statement.getLong(uploadIndex)) != 0) {
                            upload = true;
                        } else {
                            upload = false;
                        }
                        // The constructor arguments are positional. After upload come base as a
                        // float, then trend, currentStatus and tempStatus as ints, all read inline
                        // in that order.
                        arrayList.add(new DeviceDataEntity(key, userid, seqNo, timestamp, time, syncTimestamp, syncTime, address, name, current, temp, data, upload, (float) statement.getDouble(baseIndex), (int) statement.getLong(trendIndex), (int) statement.getLong(currentStatusIndex), (int) statement.getLong(tempStatusIndex)));
                    }
                    // One DeviceDataEntity per row, in seqNo order.
                    return arrayList;
                } finally {
                    statement.close();
                }
            }
            case 3: {
                // Unlike device_data, there is no seqNo filter here. Rows come back newest
                // timestamp first, so index 0 holds the latest event.
                SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM event_history WHERE address = ? and userid = ? ORDER BY timestamp DESC");
                try {
                    String addressArg = this.address;
                    if (addressArg == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindText(1, addressArg);
                    }
                    String useridArg = this.userid;
                    if (useridArg == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(2, useridArg);
                    }
                    int keyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "key");
                    int useridIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "userid");
                    int seqNoIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "seqNo");
                    int timestampIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "timestamp");
                    int timeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "time");
                    int syncTimestampIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "syncTimestamp");
                    int syncTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "syncTime");
                    int addressIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "address");
                    int nameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                    int eventIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "eventId");
                    int dataIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "data");
                    int thresholdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "threshold");
                    int deviceIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "deviceId");
                    int uploadIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "upload");
                    // Empty when no event matches, never null.
                    ArrayList arrayList = new ArrayList();
                    while (statement.step()) {
                        String key = statement.isNull(keyIndex) ? null : statement.getText(keyIndex);
                        String userid = statement.isNull(useridIndex) ? null : statement.getText(useridIndex);
                        int seqNo = (int) statement.getLong(seqNoIndex);
                        long timestamp = statement.getLong(timestampIndex);
                        String time = statement.isNull(timeIndex) ? null : statement.getText(timeIndex);
                        long syncTimestamp = statement.getLong(syncTimestampIndex);
                        String syncTime = statement.isNull(syncTimeIndex) ? null : statement.getText(syncTimeIndex);
                        String address = statement.isNull(addressIndex) ? null : statement.getText(addressIndex);
                        String name = statement.isNull(nameIndex) ? null : statement.getText(nameIndex);
                        // deviceId is the only text column read inline with a null check, and
                        // upload becomes a boolean inline using the same nonzero rule. The
                        // arguments must follow the EventEntity constructor order.
                        arrayList.add(new EventEntity(key, userid, seqNo, timestamp, time, syncTimestamp, syncTime, address, name, (int) statement.getLong(eventIdIndex), (float) statement.getDouble(dataIndex), (float) statement.getDouble(thresholdIndex), statement.isNull(deviceIdIndex) ? null : statement.getText(deviceIdIndex), ((int) statement.getLong(uploadIndex)) != 0));
                    }
                    return arrayList;
                } finally {
                    statement.close();
                }
            }
            // Reached for any kind other than 0 to 3, for example 4 or -1.
            default: {
                // Removes every event_history row for the pair and returns Unit, in the same way
                // as case 1.
                SQLiteStatement statement = ((SQLiteConnection) obj).prepare("DELETE FROM event_history WHERE address = ? and userid = ?");
                try {
                    String addressArg = this.address;
                    if (addressArg == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindText(1, addressArg);
                    }
                    String useridArg = this.userid;
                    if (useridArg == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(2, useridArg);
                    }
                    // One step runs the delete. No row count is read.
                    statement.step();
                    return Unit.INSTANCE;
                } finally {
                    statement.close();
                }
            }
        }
    }
}
