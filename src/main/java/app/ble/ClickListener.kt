package app.ble

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import utils.ToastUtil
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.cgm.MainApplication
import java.io.File
import java.io.IOException
import java.util.Date

/**
 * Kind 0: a tap on the floating window brings the app's own screens back to the front. Kind 2: the
 * real-time screen's tip bar closes (its hint is cleared). Kind 3: the real-time chart's readings
 * are exported to a file in Documents. Kind 4: the share settings' Done closes the screen, as its back
 * row does (each choice was kept when it was made).
 */
class ClickListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val context = v.context
        when (kind) {
            0 -> context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                context.startActivity(it)
            }
            2 -> (context.applicationContext as MainApplication).viewModel.tipMessage.value = null
            3 -> {
                // The readings of the window the chart shows, as time and value rows.
                val readings = (context.applicationContext as MainApplication).viewModel._deviceHourDataList.value?.firstOrNull().orEmpty()
                val name = "血糖数据" + StringUtil.stringFromDate(Date(), "yyyyMMddHHmmss") + ".csv"
                val saved = try {
                    val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).apply { mkdirs() }
                    File(folder, name).writeText(readings.joinToString("", "时间,血糖值\n") { "${it.time},${StringUtil.floatToString(1, it.data)}\n" })
                    true
                } catch (e: IOException) {
                    false
                }
                ToastUtil.show(context, if (saved) "导出成功，请在手机存储文档查看！(Documents文件夹下)" else "导出失败，请检查是否授予读写权限！")
            }
            4 -> (context as Activity).finish()
        }
    }
}
