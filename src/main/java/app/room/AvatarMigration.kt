/*
 * Room migration that adds a non-null text avatar column to user_info and gives existing rows an
 * empty string.
 */
package app.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

// 新增 avatar 字段
class AvatarMigration(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE user_info ADD COLUMN avatar TEXT NOT NULL DEFAULT ''")
    }
}
