package app.dispatch2

import app.analysis.EventDateUpdater
import app.calendar.CalendarDay
import app.calendar.DateClickListener
import app.dispatch.TaggedRunnable
/* Left out (README "Files left out for good"): with onNavDestinationSelected:
import a0.G_2
import a0.s_2
*/
import android.bluetooth.BluetoothDevice
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.ActivityResultCallback
/* Left out (README "Files left out for good"): with runAction:
import androidx.fragment.app.e0_2
*/
import app.state.AppState
import utils.CodeImageReader
import com.jeremyliao.liveeventbus.LiveEventBus
import com.journeyapps.barcodescanner.BarcodeView
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.getTimestamp
import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.ScanCodeActivity
import com.talrivan.cgm.ui.login.CompleteActivity
import com.talrivan.cgm.ui.user.UserFragment
import com.talrivan.cgm.ui.user.UserInfoActivity
import com.talrivan.cgm.ui.user.clock.DietClockInActivity
import com.talrivan.cgm.ui.user.clock.FingerClockInActivity
import com.talrivan.cgm.ui.views.CustomCalendarView
import no.nordicsemi.android.ble.callback.SuccessCallback
/* Left out (README "Files left out for good"): with the roles that implement them (renamed library interfaces):
import actions.ActionCallback
import results.ResultHandler
import app.trace.TraceHandler
*/
import java.io.File
import java.io.OutputStream
import org.apache.commons.compress.compressors.lz4.BlockLZ4CompressorOutputStream
import org.apache.commons.compress.compressors.lz4.FramedLZ4CompressorInputStream
import org.apache.commons.compress.compressors.lz77support.AbstractLZ77CompressorInputStream
import org.apache.commons.compress.compressors.lz77support.LZ77Compressor
import org.apache.commons.compress.compressors.snappy.FramedSnappyCompressorInputStream
import org.apache.commons.compress.compressors.snappy.SnappyCompressorOutputStream
import org.apache.commons.compress.utils.ByteUtils
import org.apache.commons.io.IOUtils
import org.apache.commons.io.function.IOFunction
import org.apache.commons.io.output.ThresholdingOutputStream
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream
import org.apache.logging.log4j.util.Supplier
import org.apache.poi.hssf.record.CellValueRecordInterface
import org.apache.poi.hssf.record.Record
import org.apache.poi.hssf.record.aggregates.RecordAggregate
import org.apache.poi.hssf.usermodel.HSSFSheet
import org.apache.poi.openxml4j.opc.PackagePartName
import org.apache.poi.openxml4j.opc.ZipPackage
import org.apache.poi.poifs.crypt.ChunkedCipherOutputStream
import org.apache.poi.poifs.filesystem.POIFSWriterEvent
import org.apache.poi.poifs.filesystem.POIFSWriterListener
import org.apache.poi.ss.usermodel.Name
import org.apache.poi.ss.usermodel.Table
import org.apache.poi.xssf.streaming.DeferredSXSSFSheet
import org.apache.poi.xssf.streaming.DeferredSXSSFWorkbook
import org.apache.poi.xssf.streaming.SXSSFSheet
import org.apache.poi.xssf.streaming.SXSSFWorkbook
import org.apache.poi.xssf.usermodel.XSSFPivotTable
import org.apache.poi.xssf.usermodel.XSSFSheet
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTWorksheetSource

/**
 * One adapter serves many callback interfaces. The type picks the branch, and instance must be the
 * class that branch casts to, or a ClassCastException follows. Unlisted type values fall to each
 * method's else branch.
 */
class DispatchAdapter(@JvmField val instance: Any?,
                      @JvmField val type: Int) : DateClickListener, SuccessCallback,
    ActivityResultCallback<Any?>,
    RecordAggregate.RecordVisitor, Supplier<Any> {
    /* Left out (README "Files left out for good"): the library interfaces of the roles below that can't compile:
    // ActionCallback, ResultHandler, TraceHandler (renamed, no public counterpart), LZ77Compressor.Callback,
    // ByteUtils.ByteSupplier, IOFunction, and this line's
    POIFSWriterListener, SXSSFWorkbook.ISheetInjector, XSSFPivotTable.PivotTableReferenceConfigurator {
    */

    /* Left out (README "Files left out for good"): XSSFSheet.f and XSSFSheet.k are R8-made statics no POI jar has
    override fun configureReference(p0: CTWorksheetSource) =
        when(type) {
            // Type 28 expects a Name, and every other type is treated as a Table.
            28 -> XSSFSheet.f(instance as Name, p0)
            else -> XSSFSheet.k(instance as Table, p0)
        }
    */

    override fun get(): Any = when(type) {
        /* Left out (README "Files left out for good"): types 22 and 23 call HSSFSheet.a and ZipPackage.a, R8-made statics no POI jar has
        // Types 22 and 23 expect a cell value record and a part name, and any other type expects a
        // File.
        22 -> HSSFSheet.a(instance as CellValueRecordInterface)
        23 -> ZipPackage.a(instance as PackagePartName)
        */
        else -> (instance as File).absolutePath
    }

    /* Left out (README "Files left out for good"): commons-compress' FramedLZ4/FramedSnappyCompressorInputStream.a are R8-made statics; readOneByte() is protected
    override fun getAsByte(): Int = when(type) {
        // Type 16 reads from a framed LZ4 stream, 17 from an LZ77 stream, and anything else from
        // framed Snappy.
        16 -> FramedLZ4CompressorInputStream.a(instance as FramedLZ4CompressorInputStream)
        17 -> (instance as AbstractLZ77CompressorInputStream).readOneByte()
        else ->  FramedSnappyCompressorInputStream.a(instance as FramedSnappyCompressorInputStream)
    }
    */

    /* Left out (README "Files left out for good"): NavigationUI's menu-item navigation on Navigation's obfuscated internals (a0.s_2 NavController, a0.G_2 NavOptions, c_2.r/.A, media.session.f.t)
    override fun onNavDestinationSelected(p0: MenuItem): Boolean {
        val navController = instance as s_2

        // Either null here throws NullPointerException before any navigation happens.
        val rootDest = navController.e()!!.b!!
        val dest = rootDest.h(p0.itemId, true)
        val enterAnim: Int
        val exitAnim: Int
        val popEnterAnim: Int
        val popExitAnim: Int
        if (dest is a0.a_2) {
            enterAnim = R.anim.nav_default_enter_anim
            exitAnim = R.anim.nav_default_exit_anim
            popEnterAnim = R.anim.nav_default_pop_enter_anim
            popExitAnim = R.anim.nav_default_pop_exit_anim
        } else {
            enterAnim = R.animator.nav_default_enter_anim
            exitAnim = R.animator.nav_default_exit_anim
            popEnterAnim = R.animator.nav_default_pop_enter_anim
            popExitAnim = R.animator.nav_default_pop_exit_anim
        }

        // Primary menu items pop back to the graph's start destination and save its state
        val popUpToId: Int
        val popUpToSaveState: Boolean
        // Kotlin's infix and binds tighter than ==, so the order is masked first. The mask 0x30000
        // also matches CATEGORY_CONTAINER (0x10000) and CATEGORY_SYSTEM (0x20000), so those items
        // take the secondary path too.
        if (p0.order and Menu.CATEGORY_SECONDARY == 0) {
            popUpToId = com.bumptech.glide.c_2.r(navController.f()).h_2
            popUpToSaveState = true
        } else {
            popUpToId = -1
            popUpToSaveState = false
        }
        val options = G_2(popUpToId, enterAnim, exitAnim, popEnterAnim, true, true, false,
            popUpToSaveState, popExitAnim)
        // An item that cannot be reached from the current destination is logged and reported as
        // unhandled instead of throwing.
        return try {
            navController.i(p0.itemId, options)
            // Return true only if the destination we've navigated to matches the MenuItem
            val currentDestination = navController.e()
            currentDestination != null && com.bumptech.glide.c_2.A(currentDestination, p0.itemId)
        } catch (e: IllegalArgumentException) {
            Log.i(
                "NavigationUI",
                "Ignoring onNavDestinationSelected for MenuItem " +
                        android.support.v4.media.session.f.t(navController.a, p0.itemId) +
                        " as it cannot be found from the current destination " + navController.e(), e
            )
            false
        }
    }
    */

    /* Left out (README "Files left out for good"): commons-compress' BlockLZ4CompressorOutputStream.a and SnappyCompressorOutputStream.a are R8-made statics
    /**
     * Type 15 feeds blocks to the LZ4 block stream, and any other type feeds the Snappy stream.
     */
    override fun accept(p0: LZ77Compressor.Block) = when(type) {
        15 -> BlockLZ4CompressorOutputStream.a(instance as BlockLZ4CompressorOutputStream, p0)
        else -> SnappyCompressorOutputStream.a(instance as SnappyCompressorOutputStream, p0)
    }
    */

    /* Left out (README "Files left out for good"): androidx.fragment's obfuscated e0_2.a() (a renamed internal class with no public counterpart)
    override fun runAction() {
        (instance as e0_2).a()
    }
    */

    override fun onDateClick(p0: CalendarDay) {
        // Keeps only events from the start of the clicked day up to the timestamp of the month's
        // last day. For example, clicking the 10th leaves out events from the 1st to the 9th.
        val cal = getTimestamp(p0.year, p0.month, p0.day)
        val startTime = getZeroTimestampByCalendar(cal)
        val calEnd = getTimestamp(p0.year, p0.month,
            AppState.daysInMonth(p0.year, p0.month + 1))
        val timeArray = ArrayList<Long>()
        for(i in 0 until AppState.dateEvents.size)
            // Only the first event of each entry counts, so every list in dateEvents must be
            // non-empty.
            timeArray.add(AppState.dateEvents.values.toList()[i][0].timestamp)
        val arr = ArrayList<Long>()
        for(item in timeArray) if(startTime <= item && item <= calEnd) arr.add(item)

        val cgmCalendarView = instance as CustomCalendarView
        // Marks are cleared at once, and the filtered timestamps are applied 500 ms later on the
        // calling thread's Looper.
        cgmCalendarView.setEventDate(longArrayOf())

        Handler().postDelayed(EventDateUpdater(cgmCalendarView, arr, 1), 500)
    }

    override fun onRequestCompleted(it: BluetoothDevice) {
        TalrivanBleLog.w("CgmBleInterface", "==connect==done")
        LiveEventBus.get<Int>("com.talrivan.cgm.state").post(1)
    }

    /**
     * Types 4, 5, 8, 9 and the default expect a nullable Uri, and type 7 expects a non-null
     * Boolean. A null Uri changes nothing.
     */
    override fun onActivityResult(result: Any?) {
        when(type) {
            4 -> {
                val uri = result as Uri?
                if (uri != null) {
                    val scanActivity = instance as ScanCodeActivity
                    // Any exception while opening or decoding gives null, which skips all handling
                    // below.
                    val decodeResult = try {
                        val stream = scanActivity.contentResolver.openInputStream(uri)
                        val bitmap = BitmapFactory.decodeStream(stream)
                        stream?.close()
                        if (bitmap != null) CodeImageReader.decode(bitmap) else null
                    } catch (e: Exception) {
                        null
                    }
                    if (decodeResult != null) {
                        // This runs for every decoded code, whatever its length.
                        Handler().postDelayed(TaggedRunnable(scanActivity, 8), 500)
                        TalrivanBleLog.e(scanActivity.tag, "扫描结果: $decodeResult")
                        if (decodeResult.length == 12) {
                            // A 12-character code names the device by its last four characters
                            AppState.scanDeviceName = "CGM_" + decodeResult.substring(decodeResult.length - 4)
                            // The picked image returns before onResume marks the code screen again.
                            AppState.activeScreen = 2
                            LiveEventBus.get<Boolean>("com.talrivan.ble.device.scan").post(true)
                        } else {
                            (scanActivity.binding.barcodeView as BarcodeView).resume()
                            val barcodeView = scanActivity.binding.barcodeView as BarcodeView
                            barcodeView.decodeSingle(scanActivity.barcodeCallback)
                            utils.ToastUtil.show(scanActivity,
                                scanActivity.getString(R.string.scan_error) + ":$decodeResult")
                        }
                    }
                }
            }
            5 -> {
                val uri = result as Uri?
                if (uri != null)
                    (instance as CompleteActivity).startCrop(uri)
            }
            7 -> {
                // Only a false result shows the query error, and true is ignored.
                if (!(result as Boolean))  {
                    val parent = this.instance as UserFragment
                    utils.ToastUtil.show(parent.requireContext(), parent.requireContext().getString(R.string.query_error))
                }
            }
            8 -> {
                val uri = result as Uri?
                if (uri != null)
                    (instance as UserInfoActivity).startCrop(uri)
            }
            9 -> {
                val uri = result as Uri?
                if (uri != null) {
                    val clockInActivity = instance as DietClockInActivity
                    val inputStream = clockInActivity.getContentResolver().openInputStream(uri)
                    if (inputStream != null) {
                        // Types 9 and the default both write to the same cache file, so each pick
                        // replaces the previous image.
                        val file = AppState.saveStream(inputStream, File(clockInActivity.cacheDir,
                            "tempImage.jpg").absolutePath)
                        clockInActivity.viewModel.setImageFile(file)
                    }
                }
            }
            else -> {
                val uri = result as Uri?
                if (uri != null) {
                    val clockInActivity = instance as FingerClockInActivity
                    val inputStream = clockInActivity.getContentResolver().openInputStream(uri)
                    if (inputStream != null) {
                        val file = AppState.saveStream(inputStream, File(clockInActivity.cacheDir,
                            "tempImage.jpg").absolutePath)
                        clockInActivity.viewModel.setImageFile(file)
                    }
                }
            }
        }
    }

    /* Left out (README "Files left out for good"): commons-io's IOUtils.a is an R8-made static no commons-io jar has
    override fun apply(p0: Any?) =
        IOUtils.a(instance as UnsynchronizedByteArrayOutputStream, p0 as ThresholdingOutputStream)
    */

    /* Left out (README "Files left out for good"): ChunkedCipherOutputStream.a is an R8-made static no POI jar has
    override fun processPOIFSWriterEvent(p0: POIFSWriterEvent) =
        ChunkedCipherOutputStream.a(instance as ChunkedCipherOutputStream, p0)
    */

    /**
     * Collects each visited record, in visit order, into the list held in instance.
     */
    override fun visitRecord(p0: Record) {
        (instance as MutableList<Record>).add(p0)
    }

    /* Left out (README "Files left out for good"): POI's SXSSF sheet writers DeferredSXSSFWorkbook.b and SXSSFWorkbook.a are R8-made statics no POI jar has
    override fun writeSheetData(p0: OutputStream) = when(type) {
        // Type 26 writes a deferred sheet, and any other type expects a plain streaming sheet.
        26 -> DeferredSXSSFWorkbook.b(instance as DeferredSXSSFSheet, p0)
        else -> SXSSFWorkbook.a(instance as SXSSFSheet, p0)
    }
    */
}
