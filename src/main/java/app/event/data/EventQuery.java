/*
 * Runs one read against an open SQLite connection. invoke prepares the statement, binds address,
 * userid and eventId, and maps every row to an EventEntity. The statement is closed in finally,
 * even when a read throws. The query's arguments are carried as fields, so the object can be
 * passed as a Function1 to whatever supplies the connection. kind is stored but invoke does not
 * read it.
 */
package app.event.data;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Reads the events of one kind (eventId) for an address and userid from event_history, newest
 * first. kind 0 is the only statement.
 */
public final class EventQuery implements Function1 {
    public final int eventId;
    public final int kind;
    public final String address;
    public final String userid;

    public EventQuery(int eventId, int kind, String address, String userid) {
        this.eventId = eventId;
        this.kind = kind;
        this.address = address;
        this.userid = userid;
    }

    @Override
    public final Object invoke(Object obj) {
        // Placeholders are 1-based: 1 is address, 2 is userid and 3 is eventId. A null address
        // binds SQL NULL, and because address = NULL is never true in SQL, that query returns an
        // empty list.
        SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM event_history WHERE address = ? and userid = ? and eventId = ? ORDER BY timestamp DESC");
        try {
            if (address == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, address);
            }
            if (userid == null) {
                statement.bindNull(2);
            } else {
                statement.bindText(2, userid);
            }
            statement.bindLong(3, eventId);
            // Column positions are found by name once, before stepping. A missing column throws
            // instead of reading the wrong value.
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
            ArrayList arrayList = new ArrayList();
            // step() returns false after the last row, so a query with no matching rows gives an
            // empty list, never null.
            while (statement.step()) {
                // name is the only column checked for NULL. The others are read as they are.
                String name = statement.isNull(nameIndex) ? null : statement.getText(nameIndex);
                // seqNo and eventId are narrowed from long to int, and data and threshold from
                // double to float. upload is true for any nonzero value, so 1 gives true and 0
                // gives false.
                arrayList.add(new EventEntity(statement.getText(keyIndex), statement.getText(useridIndex), (int) statement.getLong(seqNoIndex), statement.getLong(timestampIndex), statement.getText(timeIndex), statement.getLong(syncTimestampIndex), statement.getText(syncTimeIndex), statement.getText(addressIndex), name, (int) statement.getLong(eventIdIndex), (float) statement.getDouble(dataIndex), (float) statement.getDouble(thresholdIndex), statement.getText(deviceIdIndex), statement.getLong(uploadIndex) != 0));
            }
            return arrayList;
        } finally {
            statement.close();
        }
    }
}
