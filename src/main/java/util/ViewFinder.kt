package util

import android.view.View
import app.db.AppStateEntity
import ble.state.BleStateEntity
import jxl.write.WritableCellFormat
import jxl.write.WritableFont

/**
 * The log screen's view lookup and its Excel export pieces: the cell styles that
 * LogcatActivity.exportToExcel builds (and readResponse then uses for the data cells), and the
 * row builder for one log entry.
 */
object ViewFinder {
    @JvmStatic
    fun findChildViewById(root: View, id: Int): View? = viewutil.ViewFinder.findChildViewById(root, id)

    lateinit var titleFont: WritableFont
    lateinit var titleFormat: WritableCellFormat
    lateinit var headerFont: WritableFont
    lateinit var headerFormat: WritableCellFormat
    lateinit var contentFont: WritableFont
    lateinit var contentFormat: WritableCellFormat

    /**
     * One sheet row for the log entry [item] at list position [index], in the header order
     * (number, time, Bluetooth name, Bluetooth address, state). Mode 1 reads an app-state entry
     * (created / foreground / background / destroyed), any other mode a Bluetooth state entry
     * (disconnected / connected).
     */
    @JvmStatic
    fun buildRow(item: Any, index: Int, mode: Int): Array<String> =
        if (mode == 1) {
            val entry = item as AppStateEntity
            val state = when (entry.state) {
                0 -> "创建"
                1 -> "前台"
                2 -> "后台"
                3 -> "销毁"
                else -> ""
            }
            arrayOf((index + 1).toString(), entry.time, entry.name ?: "", entry.address, state)
        } else {
            val entry = item as BleStateEntity
            val state = if (entry.state == 0) "已断开" else "已连接"
            arrayOf((index + 1).toString(), entry.time, entry.name ?: "", entry.address, state)
        }
}
