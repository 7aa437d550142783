/*
 * Room lifecycle callback whose onCreate only hands off to the base implementation.
 */
package app.room

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

/** 对外回调 **/
class DatabaseCallback : RoomDatabase.Callback() {

    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
    }
}
