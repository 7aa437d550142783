/*
 * Thin static wrappers over two platform calls: running SQL on each pooled connection of a
 * database, and seeding an editor's surrounding text.
 */
package app.dispatch2

import android.database.sqlite.SQLiteDatabase
import android.view.inputmethod.EditorInfo

object SqlEditorUtils {
    @JvmStatic
    fun executeSql(database: SQLiteDatabase, sql: String, args: Array<out Any?>?) =
        database.execPerConnectionSQL(sql, args)

    /**
     * Passing 0 tells the input method that the given text starts at the very beginning of the
     * editor's content.
     */
    @JvmStatic
    fun setInitialSubText(editorInfo: EditorInfo, text: CharSequence) =
        editorInfo.setInitialSurroundingSubText(text, 0)
}
