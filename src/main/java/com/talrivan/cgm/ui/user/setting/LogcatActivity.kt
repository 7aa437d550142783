package com.talrivan.cgm.ui.user.setting

import android.app.AlertDialog
import android.os.Bundle
import android.os.Environment
import android.os.Handler
/* Left out: R8 name of jxl.common.Assert, used only by the inlined WritableFont.setColour check below
import android.support.v4.media.session.f
*/
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import app.callback.ActivityCallbackListener
import jxl.format.Colour as CellColour
import jxl.format.Alignment as HorizontalAlign
import jxl.format.ScriptStyle as ScriptKind
import jxl.format.UnderlineStyle as UnderlineKind
import jxl.format.VerticalAlignment as VerticalAlign
import utils.ToastUtil
import jxl.Workbook
import com.google.android.material.tabs.TabLayout
import com.talrivan.blepro.utils.FileUtil
import com.talrivan.blepro.utils.PermissionUtil
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R
import app.dispatch2.DispatchAdapter
import app.bean.TaggedHolder
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Date
import app.callback.CallbackDispatcher
import app.callback.ExportResultTask
import app.callback.LogcatClickListener
import pager.LogcatPagerAdapter
import jxl.WorkbookSettings as ExcelSettings
import app.tabs.TabMediator
import app.dispatch.TaggedRunnable
import util.ViewFinder
import app.viewmodel.MainViewModel
import jxl.write.WritableWorkbook as ExcelBook
import jxl.write.WritableSheet as ExcelSheet
import jxl.write.WriteException as FormatModifyException
import jxl.write.WritableCellFormat as CellStyle
import jxl.write.WritableFont as SheetFont
import jxl.write.Label as TextCell

class LogcatActivity : BaseActivity(), PermissionUtil.StorageListener {
    lateinit var binding: TaggedHolder
    lateinit var viewModel: MainViewModel
    lateinit var permissionUtil: PermissionUtil
    @JvmField
    var loadingDialog: AlertDialog? = null
    @JvmField
    var currentTab = 0
    val callbackHolder = lazy(ActivityCallbackListener(this, 17))
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        viewModel = (application as MainApplication).viewModel
        // Each nested check moves missingId to the view it is about to test, so the exception
        // below names the first required view that is absent.
        val root = layoutInflater.inflate(2131492912, null, false)
        var missingId = 2131296380
        val payloadLayout = ViewFinder.findChildViewById(root, 2131296380) as LinearLayout?
        if (payloadLayout != null) {
            missingId = 2131296612
            val targetLayout = ViewFinder.findChildViewById(root, 2131296612) as LinearLayout?
            if (targetLayout != null) {
                missingId = R.id.tabLayout
                if ((ViewFinder.findChildViewById(root, R.id.tabLayout) as TabLayout?) != null) {
                    if ((ViewFinder.findChildViewById(root, R.id.viewPager) as ViewPager2?) != null) {
                        val rootLayout = root as LinearLayout
                        binding = TaggedHolder(rootLayout, payloadLayout, targetLayout)
                        setContentView(rootLayout)
                        permissionUtil = PermissionUtil(this)
                        permissionUtil.setStorageListener(this)
                        loadingDialog = AlertDialog.Builder(this).setCancelable(false).create()
                        (binding.payload as LinearLayout).setOnClickListener(LogcatClickListener(this, 0))
                        (binding.target as LinearLayout).setOnClickListener(LogcatClickListener(this, 1))
                        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
                        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
                        val adapter = LogcatPagerAdapter(supportFragmentManager, lifecycle, 2)
                        viewPager.setAdapter(adapter)

                        // 绑定TabLayout与ViewPager2
                        val tabLayoutMediator = TabMediator(
                            tabLayout, viewPager,
                            DispatchAdapter(this, 11)
                        )
                        tabLayoutMediator.attach()
                        viewPager.registerOnPageChangeCallback(CallbackDispatcher(this, 0))
                        // Returning here skips the missing-view exception below.
                        return
                    }
                    missingId = R.id.viewPager
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onStorageResult(isAllow: Boolean) {
        // Export runs only when storage access is granted. Otherwise the permission_about_file
        // text goes to ToastUtil.show.
        if (isAllow) {
            exportToExcel()
        } else {
            ToastUtil.show(this, getString(R.string.permission_about_file))
        }
    }

    fun exportToExcel() {
        loadingDialog?.show()
        var sheetName = ""
        var fileName = ""
        var headers = arrayOf("")
        var csvList = listOf<Any>()
        var isBle = false

        // Any other tab value leaves the defaults in place: empty names, one blank header and an
        // empty list.
        when (currentTab) {
            0 -> {

                val timeStamp: String =
                    StringUtil.stringFromDate(Date(System.currentTimeMillis()), "yyyyMMddHHmmss")
                sheetName = "蓝牙连接状态"
                fileName =
                    "蓝牙连接状态" + timeStamp + ".xls"
                headers = arrayOf("序号", "时间", "蓝牙名", "蓝牙地址", "状态")
                csvList = viewModel.bleState.value?.filterNotNull() ?: listOf<Any>()

            }
            1 -> {

                val timeStamp: String =
                    StringUtil.stringFromDate(Date(System.currentTimeMillis()), "yyyyMMddHHmmss")
                sheetName = "前后台状态"
                fileName =
                    "前后台状态" + timeStamp + ".xls"
                headers = arrayOf("序号", "时间", "蓝牙名", "蓝牙地址", "状态")
                csvList = viewModel.logState.value?.filterNotNull() ?: listOf<Any>()
                // This tab and the alive tab (app states both) make readResponse build rows in mode 1.
                isBle = true
            }
            2 -> {

                val timeStamp: String =
                    StringUtil.stringFromDate(Date(System.currentTimeMillis()), "yyyyMMddHHmmss")
                sheetName = "存活状态"
                fileName =
                    "存活状态" + timeStamp + ".xls"
                headers = arrayOf("序号", "时间", "蓝牙名", "蓝牙地址", "状态")
                csvList = viewModel.logState.value?.filterNotNull() ?: listOf<Any>()
                isBle = true
            }
        }
        val fileNamePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).path + "/" + fileName
        try {
            val titleFont = SheetFont(SheetFont.ARIAL, 14)
            // These styles live in ViewFinder, so readResponse uses the ones built here for its
            // data cells.
            ViewFinder.titleFont = titleFont
            val titleColour = CellColour.LIGHT_BLUE
            /* Left out: the body of jxl WritableFont.setColour inlined (FontRecord initialized flag and jxl.common.Assert.verify are jxl internals); the public setColour (colour =) below runs the same check
            val referenced = titleFont.referenced
            // 已被引用的字体不允许修改
            if (referenced) {
                throw FormatModifyException("Attempt to modify a referenced format")
            }
            f.R(!referenced)
            */
            titleFont.colour = titleColour
            val titleFormat = CellStyle(ViewFinder.titleFont)
            ViewFinder.titleFormat = titleFormat
            titleFormat.setAlignment(HorizontalAlign.CENTRE)
            ViewFinder.titleFormat.setVerticalAlignment(VerticalAlign.CENTRE)
            ViewFinder.titleFormat.setBackground(CellColour.VERY_LIGHT_YELLOW)

            ViewFinder.headerFont = SheetFont(SheetFont.ARIAL, 10)
            ViewFinder.headerFormat = CellStyle(ViewFinder.headerFont)
            ViewFinder.headerFormat.setAlignment(HorizontalAlign.CENTRE)
            ViewFinder.headerFormat.setVerticalAlignment(VerticalAlign.CENTRE)
            ViewFinder.headerFormat.setBackground(CellColour.GRAY_25)

            ViewFinder.contentFont = SheetFont(
                SheetFont.ARIAL, 10, SheetFont.NO_BOLD, false, UnderlineKind.NO_UNDERLINE,
                CellColour.BLACK, ScriptKind.NORMAL_SCRIPT
            )
            ViewFinder.contentFormat = CellStyle(ViewFinder.contentFont)
            ViewFinder.contentFormat.setAlignment(HorizontalAlign.CENTRE)
            ViewFinder.contentFormat.setVerticalAlignment(VerticalAlign.CENTRE)
        } catch (e: FormatModifyException) {
            e.printStackTrace()
        }
        var writableWorkbook: ExcelBook? = null
        var headerWritten = false
        try {

            // 以fileName为文件名来创建一个Workbook
            val file = File(fileNamePath)
            // Parent directories must exist before createNewFile. If the file already exists,
            // createNewFile leaves it alone and its result is ignored.
            FileUtil.createParentDirFile(fileNamePath)
            file.createNewFile()
            writableWorkbook = Workbook.createWorkbook(file)

            // 创建新的一页
            val sheet = writableWorkbook.createSheet(sheetName, 0)
            // 创建要显示的内容,创建一个单元格，第一个参数为列坐标，第二个参数为行坐标，第三个参数为内容
            sheet.addCell(TextCell(0, 0, fileNamePath, ViewFinder.titleFormat))
            // Headers fill row 1, under the title, in columns 0 to 4.
            for (i in headers.indices) {
                sheet.addCell(TextCell(i, 1, headers[i], ViewFinder.headerFormat))
            }
            /* Left out: inlined jxl WritableSheet.setRowView (RowRecord height/hidden/collapsed/outline/groupStart and the sheet rowCount are private jxl internals); the public setRowView below does the same
            val headerRow = sheet.getRow(0)
            headerRow.height = 340
            headerRow.hidden = false
            headerRow.collapsed = false
            headerRow.outlineLevel = 0
            headerRow.groupStart = false
            // This keeps the header row counted even on a sheet that held no rows before.
            sheet.rowCount = Math.max(sheet.rowCount, 1)
            */
            sheet.setRowView(1, 340)

            // 写入工作簿
            writableWorkbook.write()
            headerWritten = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The workbook is closed even when writing fails. A failure to close is only logged.
            try {
                writableWorkbook?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val delay = 1000L // 延迟1秒
        // When the header pass fails, no rows are appended; TaggedRunnable still runs after the
        // one-second delay, and the method returns.
        if (!headerWritten) {
            Handler().postDelayed(TaggedRunnable(this, 9), delay)
            return
        }
        val filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).path + "/" + fileName
        // An empty log list skips the second pass and reports failure, even though the file
        // already holds the header row.
        val success = if (csvList.isNotEmpty()) {
            readResponse(filePath, csvList, isBle)
        } else {
            false
        }
        // The result is delivered one second later on the thread that created this Handler.
        Handler().postDelayed(ExportResultTask(this, success, 0), delay)
    }


    private fun readResponse(filePath: String, data: List<Any>, isMsg: Boolean): Boolean {
        var writableWorkbook: ExcelBook? = null
        var inputStream: FileInputStream? = null
        try {

            val excelSettings = ExcelSettings()
            excelSettings.encoding = "UTF-8"
            // 以fileName为文件名来创建一个Workbook
            inputStream = FileInputStream(filePath)
            // The file written by exportToExcel is read back and then rewritten in place through a
            // writable copy, so the header row is kept.
            val sourceWorkbook = Workbook.getWorkbook(inputStream, excelSettings)
            writableWorkbook = Workbook.createWorkbook(File(filePath), sourceWorkbook)

            // 获取第一页
            val sheet = writableWorkbook.getSheet(0) as ExcelSheet
            // 创建要显示的内容,创建一个单元格，第一个参数为列坐标，第二个参数为行坐标，第三个参数为内容
            for (i in data.indices) {
                val item = data[i]
                // The item index i goes to buildRow together with the mode flag.
                val itemString = ViewFinder.buildRow(item, i, if (isMsg) 1 else 0)
                for (j in itemString.indices) {
                    val str = itemString[j] as String
                    val len = str.length
                    // Rows 0 and 1 hold the title and the headers, so data starts at row 2.
                    sheet.addCell(TextCell(j, i + 2, str, ViewFinder.contentFormat))
                    val width = if (len <= 4) len + 8 else len + 5
                    if (width * 256 > sheet.getColumnView(j).size) {
                        sheet.setColumnView(
                            j,
                            width
                        )
                    }
                }
                /* Left out: inlined jxl WritableSheet.setRowView (RowRecord height/hidden/collapsed/outline/groupStart and the sheet rowCount are private jxl internals); the public setRowView below does the same
                val row = sheet.getRow(i + 1)
                row.height = 350
                row.hidden = false
                row.collapsed = false
                row.outlineLevel = 0
                row.groupStart = false
                // Data item i sits on sheet row i+1, so the count must cover i+2 rows. For
                // example, three items fill rows 1 to 3 and give a count of 4.
                sheet.rowCount = Math.max(sheet.rowCount, i + 2)
                */
                sheet.setRowView(i + 2, 350)
            }

            // 写入工作簿
            writableWorkbook.write()
            // 释放读取的工作簿
            /* Left out: inlined jxl Workbook.close() (WorkbookParser.lastSheet.clear(), File.data, WorkbookSettings.gcDisabled are package-private jxl internals); the public close() below does the same
            val lastSheet = sourceWorkbook.lastSheet
            if (lastSheet != null) {
                lastSheet.clear()
            }
            // This drops the source file's data. A GC is requested unless the workbook settings
            // disable it.
            sourceWorkbook.sourceFile.data = null
            if (!sourceWorkbook.settings.gcDisabled) {
                System.gc()
            }
            */
            sourceWorkbook.close()
            // The method returns true only after the write completes. Any exception on the way
            // gives false.
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            try {
                writableWorkbook?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

}
