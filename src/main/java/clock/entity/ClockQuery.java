/*
 * Called with an open SQLiteConnection, it binds the user and the type and maps each result row to
 * a ClockCustomEntity in result order. It returns a new ArrayList, which is empty when nothing
 * matches.
 */
package clock.entity;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Reads the recent clock-in items of one user and type from clock_custom, newest first. kind 0 is
 * the only statement.
 */
public final class ClockQuery implements Function1 {
    public final String userId;
    public final int type;
    public final int kind;

    public ClockQuery(String userId, int type, int kind) {
        this.userId = userId;
        this.type = type;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM clock_custom WHERE userId = ? and type = ? ORDER BY timestamp DESC");
        try {
            // A null userId binds SQL NULL, and "userId = NULL" is never true in SQLite, so a null
            // user gives an empty list, not every row.
            if (userId == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, userId);
            }
            statement.bindLong(2, type);
            // Columns are looked up by name once, before the loop, so reordering clock_custom's
            // columns is harmless. A missing column throws before any row is read.
            int keysIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "keys");
            int userIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "userId");
            int nameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
            int typeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
            int timestampIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "timestamp");
            int timeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "time");
            ArrayList arrayList = new ArrayList();
            while (statement.step()) {
                // type is read as a long and narrowed to int, so a stored value beyond the int
                // range would wrap.
                arrayList.add(new ClockCustomEntity(statement.getText(keysIndex), statement.getText(userIdIndex), statement.getText(nameIndex), (int) statement.getLong(typeIndex), statement.getLong(timestampIndex), statement.getText(timeIndex)));
            }
            return arrayList;
        } finally {
            // The finally block closes the statement on every path, including when a column lookup
            // or a row read throws.
            statement.close();
        }
    }
}
