/*
 * Runs one of many unrelated jobs chosen by the integer kind, casting the untyped target and arg
 * to whatever that branch expects, so a caller must pass exactly the types a branch casts to or
 * run() throws ClassCastException. The glucose branches share state through AppState: kind 1
 * splits readings into per-date groups, daily chart entries and percentile lines, and
 * updateAnalysis (kind 6) later reads those to fill the analysis view model and both charts. Kinds
 * 2, 3 and 5 turn device records into stored entities through the BleService view model, and kind
 * 3 also raises events, notifications and throttled alarms. Other kinds copy text to the
 * clipboard, share or export log files, forward a font, run a nested Runnable, or schedule a
 * profile write.
 */
package app.analysis.task

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.YuvImage
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.profileinstaller.ProfileInstaller
import androidx.lifecycle.viewModelScope
/* Left out with kinds 11, 12, 15 and 16 (library internals, see there):
import androidx.lifecycle.DispatchQueue
import androidx.room.TransactionExecutor
*/
import adapters.CheckBoxItem
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import app.analysis.AnalysisAxisFormatter
import app.analysis.AxisLabelFormatter
import app.state.AppState
import app.device.data.DeviceDataEntity
import app.event.data.EventEntity
import app.log.LogExportArgs
import app.log.LogSharer
import com.talrivan.cgm.service.BleService
import com.talrivan.cgm.ui.analysis.AnalysisFragment
import com.talrivan.cgm.ui.login.LoginActivity
import com.talrivan.cgm.ui.login.PasswordActivity
import com.talrivan.utilpro.AlgorithmUtil
import com.talrivan.blepro.data.CgmData
import com.talrivan.blepro.data.RecordList
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import kotlinx.coroutines.launch
/* Left out with kinds 15 and 16:
import org.apache.commons.io.input.ReadAheadInputStream
import org.apache.xmlbeans.impl.tool.CodeGenUtil
*/
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import kotlin.jvm.internal.Ref
import kotlin.math.max

/**
 * Runnable that runs one of several tasks selected by [kind].
 */
class DispatchRunnable(
    val target: Any?,
    val arg: Any?,
    val kind: Int
) : Runnable {
    /**
     * Runs the chosen branch synchronously on the calling thread. The viewModelScope launches in
     * kinds 2 and 3 and the delayed post in kind 14 hand work off; everything else in this method
     * has finished before run() returns.
     */
    override fun run() {
        // Most branches cast target and arg at their start, so a mismatched pair fails there
        // before the branch changes any state.
        when (kind) {
            0 -> {
                // Forwards the retrieved Typeface to the font callback; arg must be a non-null
                // Typeface or the cast throws.
                val callback = target as ResourcesCompat.FontCallback
                callback.onFontRetrieved(arg as Typeface)
            }
            1 -> {
                // The first 13 readings are always skipped. With 13 or fewer readings nothing in
                // AppState is touched, so the previous groups and lines stay as they were.
                val glucoseData = target as List<DeviceDataEntity>
                if (glucoseData.size <= 13) return

                // subList returns a view backed by glucoseData, and every group stored below is a
                // further view of it, so the caller must not structurally modify that list while
                // AppState holds the groups.
                val data = glucoseData.subList(13, glucoseData.size)
                var firstRes = 0
                // firstRes becomes the size of the first date group, which is keyed by the date of
                // data[0] because groupBy keeps keys in first-seen order. Above 1500 readings only
                // the first 1450 are scanned. Example: 2000 readings whose first date covers 600
                // of them give firstRes 600. Readings of that date appearing later are counted
                // too, so firstRes equals the leading run only when data is sorted by timestamp.
                if (data.size > 1500) {
                    firstRes = data.subList(0, 1450).groupBy {
                        // Keys hold month and day only, formatted with the default locale, so
                        // dates a year apart produce the same key.
                        SimpleDateFormat("MM月dd日", Locale.getDefault()).format(it.timestamp)
                    }.values.toList()[0].size
                } else {
                    firstRes = data.groupBy {
                        SimpleDateFormat("MM月dd日", Locale.getDefault()).format(it.timestamp)
                    }.values.toList()[0].size
                }
                // 没满一天的如何处理？

                AppState.groupedData.clear()
                // The first group is keyed by the first reading's month-day string and holds the
                // leading firstRes readings.
                AppState.groupedData[SimpleDateFormat("MM月dd日", Locale.getDefault()).format(data[0].timestamp)] =
                    data.subList(0, firstRes)

                // After the first group the rest is cut into whole chunks of 1440 readings, each
                // keyed by the date of its own first reading. Example: 3000 readings with firstRes
                // 500 give count (3000 - 500) / 1440 = 1, one chunk 500..1939, and a remainder
                // 1940..2999 stored below. A chunk whose key equals an earlier key replaces that
                // group in the map.
                val count = (data.size - firstRes) / 1440
                TalrivanBleLog.e("===count====$count====")
                for (i in 0 until count) {
                    AppState.groupedData.put(
                        SimpleDateFormat(
                            "MM月dd日",
                            Locale.getDefault()
                        ).format(data[firstRes].timestamp), data.subList(firstRes, firstRes + 1440)
                    )
                    firstRes += 1440
                }

                TalrivanBleLog.e("==index==$firstRes====${data.size}====")
                // Leftover readings, fewer than 1440, form one last group; when the chunks end
                // exactly at data.size this step is skipped.
                if (firstRes < data.size) {
                    AppState.groupedData.put(
                        SimpleDateFormat(
                            "MM月dd日",
                            Locale.getDefault()
                        ).format(data[firstRes].timestamp), data.subList(firstRes, data.size)
                    )
                }
                val tempList = AppState.groupedData
                TalrivanBleLog.e("==groupedData.size====${tempList.size}===")

                // dailyEntries is rebuilt in the map's iteration order, one list per group, so
                // index i here lines up with index i of groupedData.keys, which updateAnalysis
                // relies on to label each line. Each point uses the reading's base as x and its
                // data as y.
                AppState.dailyEntries.clear()
                val size = tempList.size

                for (i in 0 until size) {
                    AppState.dailyEntries.add(tempList.values.toList()[i]
                        .map { Entry(it.base, it.data) })
                }


                // Percentile lines need at least 60 * 10 * 12 = 7200 readings after the skip; with
                // fewer, AppState.percentileLines keeps whatever it held before, and
                // updateAnalysis still draws that.
                if (data.size < 60 * 10 * 12) return

                // Time strings and glucose values are passed as parallel arrays of the same length
                // and order, one entry per reading.
                var stringList: List<String> = ArrayList(data.size)
                data.forEach { stringList += it.time }
                val input: Array<String> = stringList.toTypedArray()
                val floatData = data.map { it.data }.toFloatArray()

                // line5p sets how many points are built; the other four arrays are read at the
                // same indices, so they must be at least as long.
                val result = AlgorithmUtil.calcAgpLines(input, floatData)

                val entrie5 = ArrayList<Entry>()
                val entrie25 = ArrayList<Entry>()
                val entrie50 = ArrayList<Entry>()
                val entrie75 = ArrayList<Entry>()
                val entrie95 = ArrayList<Entry>()

                // Each percentile array index becomes an x value one unit apart; for example index
                // 3 plots at x = 3.
                for (i in result.line5p.indices) {
                    entrie5 += Entry(i * 1f, result.line5p[i])
                    entrie25 += Entry(i * 1f, result.line25p[i])
                    entrie50 += Entry(i * 1f, result.line50p[i])
                    entrie75 += Entry(i * 1f, result.line75p[i])
                    entrie95 += Entry(i * 1f, result.line95p[i])
                }

                // An extra point at x = 24 repeats each line's first value, so on the 0..24 axis
                // set in updateAnalysis every curve ends at the value it starts from.
                entrie5 += Entry(24f, result.line5p[0])
                entrie25 += Entry(24f, result.line25p[0])
                entrie50 += Entry(24f, result.line50p[0])
                entrie75 += Entry(24f, result.line75p[0])
                entrie95 += Entry(24f, result.line95p[0])

                // List order is 5, 25, 50, 75, 95 percent; updateAnalysis reads positions 0 and 2
                // directly and draws all five by position.
                val list = ArrayList<ArrayList<Entry>>()

                list.add(entrie5)
                list.add(entrie25)
                list.add(entrie50)
                list.add(entrie75)
                list.add(entrie95)

                AppState.percentileLines = list.toList()

            }
            2 -> {
                val listTemp = ArrayList<DeviceDataEntity>()
                val rc = target as BleService
                val cgmInfo = rc.viewModel.currentDevice.value
                // Without a current device the records are dropped and nothing is stored.
                cgmInfo?.let {
                    val rs = arg as RecordList
                    var deviceTime = 0L
                    for (i in 0 until rs.size) {
                        // The receive time is read from the system clock for each record and
                        // stored both as millis and as a formatted string.
                        val currentTime = System.currentTimeMillis()
                        // A reading's device time comes from its sequence number, not from the
                        // clock: activation time plus seqNo sampling intervals. Example: seqNo 10
                        // with a 3-minute interval gives 10 * 3 * 60000 = 1,800,000 ms, 30 minutes
                        // after activation.
                        deviceTime =
                            (cgmInfo.activateTimestamp + (rs.list[i] as CgmData).seqNo * AppState.sampleIntervalMinutes * 60000)
                        // The id joins address, user id and seqNo with spaces, so a reading sent
                        // again yields the same id. The address is forced non-null a few arguments
                        // later, so a null address throws before anything is stored. The float
                        // argument is deviceTime minus getZeroTimestampByCalendar(deviceTime);
                        // kind 1 later uses this field, base, as the x value of daily chart
                        // points.
                        listTemp += DeviceDataEntity(
                            (rc.viewModel.currentDevice.value?.address.plus(" ") + cgmInfo.userId + " " + (rs.list[i] as CgmData).seqNo),
                            cgmInfo.userId,
                            (rs.list[i] as CgmData).seqNo,
                            deviceTime,
                            StringUtil.stringFromDate(Date(deviceTime), "yyyy-MM-dd HH:mm:ss"),
                            currentTime,
                            StringUtil.stringFromDate(Date(currentTime), "yyyy-MM-dd HH:mm:ss"),
                            rc.viewModel.currentDevice.value?.address!!,
                            cgmInfo.name,
                            (rs.list[i] as CgmData).currentWe,
                            (rs.list[i] as CgmData).temp,
                            (rs.list[i] as CgmData).data,
                            false,
                            (deviceTime - getZeroTimestampByCalendar(
                                deviceTime
                            )).toFloat(),
                            (rs.list[i] as CgmData).trend,
                            (rs.list[i] as CgmData).currentStatus,
                            (rs.list[i] as CgmData).tempStatus
                        )
                    }
                    // insertAllData runs later in viewModelScope; run() returns without waiting
                    // for it.
                    val records = listTemp.toList()
                    rc.viewModel.viewModelScope.launch {
                        rc.viewModel.insertAllData(records)
                    }
                }
            }
            3 -> {
                val service = target as BleService
                val cgm = arg as CgmData
                // The current and temperature history from deviceList comes first and the new
                // reading is appended last, so index listWe.size - 1 of every calcGlu result array
                // refers to the new reading.
                val listWe = ArrayList<Float>()
                val listTemp = ArrayList<Float>()
                var deviceTime = 0L
                service.viewModel.deviceList.value?.let {
                    for (i in it.indices) {
                        listWe += it[i].current
                        listTemp += it[i].temp
                    }
                }
                listWe += cgm.currentWe
                listTemp += cgm.temp
                // sensitivity and intercept are forced non-null, so a current device without these
                // values throws here before anything is stored.
                val glu = AlgorithmUtil.calcGlu(
                    service.viewModel.currentDevice.value?.sensitivity!!,
                    service.viewModel.currentDevice.value?.intercept!!,
                    listWe.toFloatArray(),
                    listTemp.toFloatArray()
                )

                // The stored glucose is a straight line over the raw current, not taken from
                // calcGlu: (currentWe - intercept) / sensitivity. Example: current 12, intercept 2
                // and sensitivity 2 give 5. A sensitivity of 0 yields an infinite or NaN float
                // rather than an exception. calcGlu only supplies trend and the two status values.
                cgm.data = (cgm.currentWe - service.viewModel.currentDevice.value?.intercept!!) /
                        service.viewModel.currentDevice.value?.sensitivity!!
                cgm.trend = glu.trendRes[listWe.size - 1]
                cgm.currentStatus = glu.currentRes[listWe.size - 1]
                cgm.tempStatus = glu.temperatureRes[listWe.size - 1]

                // Everything below needs a current device, read once here as it; the address is
                // read again from currentDevice for each entity.
                service.viewModel.currentDevice.value?.let {
                    val currentTime = System.currentTimeMillis()
                    deviceTime =
                        (it.activateTimestamp + cgm.seqNo * AppState.sampleIntervalMinutes * 60000)


                    //存数据库
                    val deviceDataEntity = DeviceDataEntity(
                        (service.viewModel.currentDevice.value?.address.plus(" ") + it.userId + " " + cgm.seqNo),
                        it.userId,
                        cgm.seqNo,
                        deviceTime,
                        StringUtil.stringFromDate(Date(deviceTime), "yyyy-MM-dd HH:mm:ss"),
                        currentTime,
                        StringUtil.stringFromDate(Date(currentTime), "yyyy-MM-dd HH:mm:ss"),
                        service.viewModel.currentDevice.value?.address!!,
                        it.name,
                        cgm.currentWe,
                        cgm.temp,
                        cgm.data,
                        false,
                        (deviceTime - getZeroTimestampByCalendar(deviceTime)).toFloat(),
                        cgm.trend,
                        cgm.currentStatus,
                        cgm.tempStatus
                    )

                    // insertData runs in viewModelScope and the checks below go on without waiting
                    // for it.
                    service.viewModel.viewModelScope.launch { service.viewModel.insertData(deviceDataEntity) }

                    // Without alarm settings the reading is stored but no notification, event or
                    // alarm is produced.
                    service.viewModel.actionTypeInfo.value?.let { settings ->


                        val glucose = cgm.data
                        // Readings with seqNo up to 14 are stored and can still create events, but
                        // they never notify or sound an alarm; every alarm check below repeats the
                        // seqNo > 14 test.
                        if (cgm.seqNo > 14) {
                            service.showNotification("当前值: " + StringUtil.floatToString(1, glucose))
                        }

                        // Thresholds from settings are divided by 18 before comparing with
                        // glucose; for example a high of 180 gives 10.0. The comparison is strict,
                        // so a reading equal to the threshold is not high, and the low checks run
                        // only when the reading is not high.
                        val high = settings.high / 18.0f
                        if (glucose > high) {
                            //高血糖
                            service.viewModel.insertEvent(
                                EventEntity(
                                    (service.viewModel.currentDevice.value?.address.plus(" ") + it.userId + " " + cgm.seqNo),
                                    it.userId,
                                    cgm.seqNo,
                                    deviceTime,
                                    StringUtil.stringFromDate(Date(deviceTime), "yyyy-MM-dd HH:mm:ss"),
                                    currentTime,
                                    StringUtil.stringFromDate(Date(currentTime), "yyyy-MM-dd HH:mm:ss"),
                                    service.viewModel.currentDevice.value?.address!!,
                                    it.name,
                                    1,
                                    glucose,
                                    high,
                                    it.deviceId,
                                    false
                                )
                            )
                            if (settings.highSwitch) {
                                val currentTimeMillis = System.currentTimeMillis()
                                // An alarm fires only when more than highInterval minutes have
                                // passed since lastHighAlarmTime; for example highInterval 30
                                // needs a gap above 1,800,000 ms. The time is stored before
                                // alerting, so a highRemind outside 0..2 still starts a new quiet
                                // period without any alert.
                                if (cgm.seqNo > 14 && currentTimeMillis - AppState.lastHighAlarmTime > settings.highInterval * 60 * 1000) {
                                    AppState.lastHighAlarmTime = currentTimeMillis
                                    when (settings.highRemind) {
                                        0 -> {   //仅震动
                                            service.vibrator.vibrate(500)
                                        }
                                        1 -> {   //仅声音
                                            // Sound is skipped while the player is already
                                            // playing, so a running sound is not restarted;
                                            // vibration has no such check and vibrates for 500 ms
                                            // each time.
                                            if (!service.mediaPlayer.isPlaying) {
                                                service.playSound(settings.highSound)
                                            }
                                        }
                                        2 -> {   //震动+声音
                                            service.vibrator.vibrate(500)
                                            if (!service.mediaPlayer.isPlaying) {
                                                service.playSound(settings.highSound)
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            val low = settings.low / 18.0f
                            // The urgent threshold is only consulted once glucose is already below
                            // low, and it takes the place of the plain low event, so each reading
                            // yields at most one event: type 1 high, type 3 urgent low or type 2
                            // low, each carrying its own threshold.
                            if (glucose < low) {
                                //低血糖
                                val urgentLow = settings.lowest / 18.0f
                                if (glucose < urgentLow) {
                                    //低低血糖
                                    service.viewModel.insertEvent(
                                        EventEntity(
                                            (service.viewModel.currentDevice.value?.address.plus(" ") + it.userId + " " + cgm.seqNo),
                                            it.userId,
                                            cgm.seqNo,
                                            deviceTime,
                                            StringUtil.stringFromDate(Date(deviceTime), "yyyy-MM-dd HH:mm:ss"),
                                            currentTime,
                                            StringUtil.stringFromDate(Date(currentTime), "yyyy-MM-dd HH:mm:ss"),
                                            service.viewModel.currentDevice.value?.address!!,
                                            it.name,
                                            3,
                                            glucose,
                                            urgentLow,
                                            it.deviceId,
                                            false
                                        )
                                    )
                                    // Urgent low, low and high keep separate last-alarm times in
                                    // AppState, so an alarm of one tier never delays an alarm of
                                    // another.
                                    if (settings.lowestSwitch) {
                                        val currentTimeMillis = System.currentTimeMillis()
                                        if (cgm.seqNo > 14 && currentTimeMillis - AppState.lastUrgentLowAlarmTime > settings.lowestInterval * 60 * 1000) {
                                            AppState.lastUrgentLowAlarmTime = currentTimeMillis
                                            when (settings.lowestRemind) {
                                                0 -> {  //仅震动
                                                    service.vibrator.vibrate(500)
                                                }
                                                1 -> {   //仅声音
                                                    if (!service.mediaPlayer.isPlaying) {
                                                        service.playSound(settings.lowestSound)
                                                    }
                                                }
                                                2 -> {   //震动+声音
                                                    service.vibrator.vibrate(500)
                                                    if (!service.mediaPlayer.isPlaying) {
                                                        service.playSound(settings.lowestSound)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    service.viewModel.insertEvent(
                                        EventEntity(
                                            (service.viewModel.currentDevice.value?.address.plus(" ") + it.userId + " " + cgm.seqNo),
                                            it.userId,
                                            cgm.seqNo,
                                            deviceTime,
                                            StringUtil.stringFromDate(Date(deviceTime), "yyyy-MM-dd HH:mm:ss"),
                                            currentTime,
                                            StringUtil.stringFromDate(Date(currentTime), "yyyy-MM-dd HH:mm:ss"),
                                            service.viewModel.currentDevice.value?.address!!,
                                            it.name,
                                            2,
                                            glucose,
                                            low,
                                            it.deviceId,
                                            false
                                        )
                                    )
                                    if (settings.lowSwitch) {
                                        val currentTimeMillis = System.currentTimeMillis()
                                        if (cgm.seqNo > 14 && currentTimeMillis - AppState.lastLowAlarmTime > settings.lowInterval * 60 * 1000) {
                                            AppState.lastLowAlarmTime = currentTimeMillis
                                            when (settings.lowRemind) {
                                                0 -> {      //仅震动
                                                    service.vibrator.vibrate(500)
                                                }
                                                1 -> {     //仅声音
                                                    if (!service.mediaPlayer.isPlaying) {
                                                        service.playSound(settings.lowSound)
                                                    }
                                                }
                                                2 -> {    //震动+声音
                                                    service.vibrator.vibrate(500)
                                                    if (!service.mediaPlayer.isPlaying) {
                                                        service.playSound(settings.lowSound)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            4 -> {
                val service = target as BleService
                // Replaces the view model's events with a read-only copy of the list, so later
                // changes to the caller's ArrayList are not seen.
                service.viewModel.setEvents((arg as ArrayList<EventEntity>).toList())
            }
            5 -> {
                // The RecordList arrives wrapped in a Ref.ObjectRef whose element must already
                // hold a RecordList, or the cast throws.
                val rs = (arg as Ref.ObjectRef<*>).element as RecordList
                val service = target as BleService
                val cgmInfo = service.viewModel.currentDevice.value
                cgmInfo?.let {
                    val listTemp = ArrayList<DeviceDataEntity>()
                    var deviceTime = 0L
                    for (i in 0 until rs.size) {
                        val currentTime = System.currentTimeMillis()
                        deviceTime =
                            (cgmInfo.activateTimestamp + (rs.list[i] as CgmData).seqNo * AppState.sampleIntervalMinutes * 60000)
                        listTemp += DeviceDataEntity(
                            (service.viewModel.currentDevice.value?.address.plus(" ") + cgmInfo.userId + " " + (rs.list[i] as CgmData).seqNo),
                            cgmInfo.userId,
                            (rs.list[i] as CgmData).seqNo,
                            deviceTime,
                            StringUtil.stringFromDate(Date(deviceTime), "yyyy-MM-dd HH:mm:ss"),
                            currentTime,
                            StringUtil.stringFromDate(Date(currentTime), "yyyy-MM-dd HH:mm:ss"),
                            service.viewModel.currentDevice.value?.address!!,
                            cgmInfo.name,
                            (rs.list[i] as CgmData).currentWe,
                            (rs.list[i] as CgmData).temp,
                            (rs.list[i] as CgmData).data,
                            false,
                            (deviceTime - getZeroTimestampByCalendar(
                                deviceTime
                            )).toFloat(),
                            (rs.list[i] as CgmData).trend,
                            (rs.list[i] as CgmData).currentStatus,
                            (rs.list[i] as CgmData).tempStatus
                        )
                    }
                    // Entities are built exactly as in kind 2, but are passed to insertHistory
                    // directly from this thread instead of launching insertAllData in a coroutine.
                    service.viewModel.insertHistory(listTemp.toList())
                }
            }
            6 -> {
                updateAnalysis()
            }
            7 -> {
                val activity = target as LoginActivity
                val action = arg as String
                // The string is put on the clipboard under the label "code".
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip =
                    ClipData.newPlainText("code", action)
                clipboard.setPrimaryClip(clip)
                // After the copy, KeyboardUtil.show is called on the binding's codeInput field.
                utils.KeyboardUtil.show(activity.binding.codeInput)
            }
            8 -> {
                val activity = target as PasswordActivity
                val action = arg as String
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip =
                    ClipData.newPlainText("code", action)
                // Same clipboard copy as kind 7, without the keyboard call.
                clipboard.setPrimaryClip(clip)
            }
            9 -> {
                val sharer = target as LogSharer
                val file = arg as File
                // With no activity the share is skipped silently.
                val context = sharer.activity ?: return
                kotlin.runCatching {
                    // Get URI through FileProvider
                    val authority = "${context.packageName}.streamlogfileprovider"
                    val fileUri =
                        FileProvider.getUriForFile(context, authority, file)

                    // Create share Intent
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        putExtra(Intent.EXTRA_STREAM, fileUri)
                        type = "*/*"
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }

                    // Start sharing chooser
                    context.startActivity(Intent.createChooser(intent, "Share Logs"))
                }
            }
            10 -> {
                val job = arg as Runnable
                // Runs the nested Runnable on this same thread; any exception it throws propagates
                // out of run().
                job.run()
            }
            11 -> {
                /* Left out (README "Files left out for good"): lifecycle's DispatchQueue is internal to androidx.lifecycle (DispatchQueue.a is R8-made)
                val queue = target as DispatchQueue
                val task = arg as Runnable

                DispatchQueue.a(queue, task)
                */
            }
            12 -> {
                /* Left out (README "Files left out for good"): Room's TransactionExecutor.a is an R8-made static; TransactionExecutor is internal to Room
                val executor = arg as TransactionExecutor
                val transaction = target as Runnable

                TransactionExecutor.a(transaction, executor)
                */
            }
            13 -> {
                exportStreamLog()
            }
            // From API 28 the Handler is asynchronous, so its messages are not held back by sync
            // barriers on the main looper. The delay is 5000 plus Random().nextInt(1000) ms, that
            // is 5000 to 5999 ms, since max(1000, 1) is 1000. When it fires, writeProfile runs on
            // a new thread so the main thread is not blocked; arg is cast to Context only then, so
            // a wrong type fails late, on that thread.
            14 -> {
                (if (Build.VERSION.SDK_INT >= 28) Handler.createAsync(Looper.getMainLooper()) else Handler(
                    Looper.getMainLooper()
                )).postDelayed(
                    Runnable { Thread { ProfileInstaller.writeProfile(arg as Context) }.start() },
                    5000 + Random().nextInt(max(1000, 1)).toLong()
                )
            }
            15 -> {
                /* Left out (README "Files left out for good"): commons-io's ReadAheadInputStream.a is an R8-made static no published jar has
                val input = target as ReadAheadInputStream
                val buffer = arg as ByteArray
                ReadAheadInputStream.a(input, buffer)
                */
            }
            16 -> {
                /* Left out (README "Files left out for good"): XMLBeans' CodeGenUtil.b is an R8-made static no published jar has
                val builder = arg as StringBuilder
                CodeGenUtil.b(target as BufferedReader, builder)
                */
            }
            else -> {
                /* Left out (README "Files left out for good"): zxing-android-embedded's CaptureManager result lambda;
                it reads CaptureManager's private activity, image-path flag and finish call (w2.j_2.a, .d, .a())
                and BarcodeResult's protected SourceData (w2.b_2.b), which no published version offers
                val manager = (target as w1.c_2).a as w2.j_2
                val result = arg as w2.b_2

                val activity = manager.a
                var thumbnailPath: String? = null
                if (manager.d) {
                    val bundle = result.b
                    val bundle2 = bundle.a
                    val rect = Rect(0, 0, bundle2.b, bundle2.c)
                    val bundle3 = ByteArrayOutputStream()
                    val yuvImage = YuvImage(
                        bundle2.a, bundle.b,
                        bundle2.b, bundle2.c,
                        null
                    )
                    yuvImage.compressToJpeg(rect, 90, bundle3)
                    val options = BitmapFactory.Options()
                    // inSampleSize 2 halves each side, so a 1280x720 frame decodes to 640x360.
                    options.inSampleSize = 2
                    val elements = bundle3.toByteArray()
                    var bitmap2 =
                        BitmapFactory.decodeByteArray(elements, 0, elements.size, options)
                    val rotation = bundle.c
                    // A rotation of 0 keeps the decoded bitmap as is.
                    if (rotation != 0) {
                        val matrix = Matrix()
                        matrix.postRotate(rotation.toFloat())
                        bitmap2 = Bitmap.createBitmap(
                            bitmap2, 0, 0,
                            bitmap2.width, bitmap2.height, matrix, false
                        )
                    }
                    // If the temp file cannot be written, thumbnailPath stays null and the result
                    // carries no image path.
                    try {
                        val file = File.createTempFile("barcodeimage", ".jpg", activity.cacheDir)
                        val fileOutputStream = FileOutputStream(file)
                        bitmap2.compress(
                            Bitmap.CompressFormat.JPEG, 100,
                            fileOutputStream
                        )
                        fileOutputStream.close()
                        thumbnailPath = file.absolutePath
                    } catch (e: IOException) {
                        Log.w("j", "Unable to create temporary file and store bitmap! $e")
                    }
                }
                val build = Intent("com.google.zxing.client.android.SCAN")
                build.addFlags(524288)
                build.putExtra("SCAN_RESULT", result.a.a)
                val result2 = result.a
                build.putExtra("SCAN_RESULT_FORMAT", result2.d.toString())
                val bytes = result2.b
                // Empty raw bytes are left out of the result instead of being sent as an empty
                // array.
                if (bytes != null && bytes.isNotEmpty()) {
                    build.putExtra("SCAN_RESULT_BYTES", bytes)
                }
                val resultMetadata = result2.e
                if (resultMetadata != null) {
                    var i = T1.n_2.UPC_EAN_EXTENSION
                    if (resultMetadata.containsKey(i)) {
                        build.putExtra(
                            "SCAN_RESULT_UPC_EAN_EXTENSION",
                            resultMetadata[i].toString()
                        )
                    }
                    var i2 = T1.n_2.ORIENTATION
                    val asObject = resultMetadata[i2] as Number?
                    asObject?.let { number ->
                        build.putExtra(
                            "SCAN_RESULT_ORIENTATION",
                            number.toInt()
                        )
                    }
                    val obj = resultMetadata[T1.n_2.ERROR_CORRECTION_LEVEL] as String?
                    obj?.let {
                        build.putExtra(
                            "SCAN_RESULT_ERROR_CORRECTION_LEVEL",
                            it
                        )
                    }
                    val classType =
                        resultMetadata[T1.n_2.BYTE_SEGMENTS] as Iterable<ByteArray>?
                    classType?.forEachIndexed { index, `object` ->
                        build.putExtra("SCAN_RESULT_BYTE_SEGMENTS_$index", `object`)
                    }
                }
                if (thumbnailPath != null) {
                    build.putExtra("SCAN_RESULT_IMAGE_PATH", thumbnailPath)
                }

                // -1 is Activity.RESULT_OK. The result Intent is set before manager.a() runs.
                activity.setResult(-1, build)
                manager.a()
                */
            }
        }
    }

    /**
     * Concatenates the header and every regular log file into one new UTF-8 text file in the log
     * directory and hands that file to the callback. Files are appended oldest first by
     * lastModified, and entries that are not regular files are skipped. The callback runs only on
     * success and on this thread; any failure, such as an unreadable file, is swallowed, and a
     * partly written export file can be left in the directory.
     */
    private fun exportStreamLog() {
        val args = target as LogExportArgs
        val callback = arg as (File) -> Unit

        val logDirectory = args.logDirectory
        kotlin.runCatching {
            val timestamp = args.dateFormat.format(Date())
            // The name depends only on dateFormat's output, so two exports that format to the same
            // string write to the same file, the later one replacing the earlier.
            val exportFileName = "stream_log_${timestamp}.txt"
            val exportFile = File(logDirectory.dir, exportFileName)

            // use closes the writer, flushing its 8192-character buffer, before exportFile is
            // returned, so the callback always receives a completely written file.
            BufferedWriter(OutputStreamWriter(FileOutputStream(exportFile), Charsets.UTF_8), 8192).use { writer ->
                // Write the log header
                writer.write(args.buildHeader(logDirectory))

                // Sort files by time
                val logFiles = args.logFiles.asSequence()
                    .filter { it.isFile }
                    .sortedBy { it.lastModified() }

                // Write log content
                logFiles.forEach { file ->
                    BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8), 8192).use { it.copyTo(writer) }
                }
            }
            exportFile
        }.onSuccess(callback)
    }

    /**
     * Fills the analysis view model with range percentages and summary statistics from dataList,
     * then, while the fragment still has a binding, builds the daily line chart from
     * AppState.dailyEntries and the AGP chart from AppState.percentileLines, which kind 1 must
     * have filled beforehand. glucoseEntries and timeLabels are only appended to here. It ends by
     * posting the fragment's refreshTask to its main handler.
     */
    private fun updateAnalysis() {

        val dataList = target as List<DeviceDataEntity>
        val fragment = arg as AnalysisFragment
        val viewModel = fragment.viewModel

        val glucoseArray = dataList.map { it.data }.toFloatArray()
        // Mode 5 is the default; when userInfo is present its drType picks the mode instead and
        // the first result is discarded.
        var array = AlgorithmUtil.calcTir(glucoseArray, 5)
        val device = viewModel.userInfo.value
        if (device != null) {
            // drType 1 and 2 share one calcTir mode; 3 and 4 map to modes 3 and 2. Any other
            // value uses mode 5.
            array = when (device.drType) {
                0 -> AlgorithmUtil.calcTir(glucoseArray, 0)
                1, 2 -> AlgorithmUtil.calcTir(glucoseArray, 1)
                3 -> AlgorithmUtil.calcTir(glucoseArray, 3)
                4 -> AlgorithmUtil.calcTir(glucoseArray, 2)
                else -> AlgorithmUtil.calcTir(glucoseArray, 5)
            }
        }
        TalrivanBleLog.e("tir ： " + array.joinToString(","))
        // Each TIR fraction becomes a percentage rounded to one decimal through String.format with
        // Locale.ROOT, so the decimal separator is always a point and toFloat can parse it in any
        // default locale. Indexes 0 and 1 add up to below range, 3 and 4 to above range. Example:
        // 0.0123 and 0.0456 give 1.2 + 4.6 = 5.8.
        viewModel.belowRange.postValue(
            String.format(Locale.ROOT, "%.1f", array[0] * 100).toFloat() +
                    String.format(Locale.ROOT, "%.1f", array[1] * 100).toFloat()
        )
        // In range is 100 minus the four rounded parts rather than a rounded array[2], so the
        // three posted values add up to 100 apart from float error. Example: 1.2, 4.6, 10.0 and
        // 2.3 leave 81.9.
        viewModel.inRange.postValue(
            (100f - String.format(Locale.ROOT, "%.1f", array[0] * 100).toFloat() -
                    String.format(Locale.ROOT, "%.1f", array[1] * 100).toFloat() -
                    String.format(Locale.ROOT, "%.1f", array[3] * 100).toFloat() -
                    String.format(Locale.ROOT, "%.1f", array[4] * 100).toFloat())
        )
        viewModel.aboveRange.postValue(
            String.format(Locale.ROOT, "%.1f", array[3] * 100).toFloat() +
                    String.format(Locale.ROOT, "%.1f", array[4] * 100).toFloat()
        )
        // Mean and SD are computed once and reused for CV; eA1c and GMI are derived from the mean
        // alone.
        val meanGlucose = AlgorithmUtil.calcMeanGlucose(glucoseArray)
        viewModel.meanGlucose.postValue(meanGlucose)
        val sdbg = AlgorithmUtil.calcSdbg(glucoseArray)
        viewModel.sdbg.postValue(sdbg)
        viewModel.cv.postValue(AlgorithmUtil.calcCv(meanGlucose, sdbg))
        viewModel.eA1c.postValue(AlgorithmUtil.mg2EA1c(meanGlucose))
        viewModel.gmi.postValue(AlgorithmUtil.mg2Gmi(meanGlucose))

        //血糖列表
        val maxLineData = glucoseArray.maxOrNull() ?: 0f

        // Adds one unchecked item per date group, carrying the group's index, its colour from
        // colorArray and its date key; this runs even when the binding is already gone.
        for (index in 0 until AppState.groupedData.size) {

            fragment.glucoseEntries.add(
                CheckBoxItem(
                    index, fragment.colorArray!!.getColor(index, 0),
                    AppState.groupedData.keys.toList()[index],
                    false
                )
            )
        }

        // Once the binding is gone the values above are still posted, but neither chart is touched
        // and refreshTask is not posted.
        fragment.binding ?: return

        val lineDataGroup = AppState.dailyEntries
        val lineDataTitle = AppState.groupedData.keys.toList()

        // The left axis top is picked from the largest glucose value in dataList, 0 when it is
        // empty: above 20 gives 24, above 16 gives 20, otherwise 16. Example: a maximum of 18.3
        // gives 20.
        val yLeft: YAxis? = fragment.binding!!.lineChart.axisLeft
        if (yLeft != null) {
            if (maxLineData > 20) {
                yLeft.axisMaximum = 24f
            } else if (maxLineData > 16) {
                yLeft.axisMaximum = 20f
            } else {
                yLeft.axisMaximum = 16f
            }
        }

        //血糖列表  start

        lineDataGroup.forEachIndexed { index, list ->

            val set: LineDataSet = if (list.isEmpty()) {
                // An empty day gets the label "No Data"; otherwise the label is the date key at
                // the same index, which needs dailyEntries and groupedData to have been built
                // together by kind 1.
                LineDataSet(list, "No Data")
            } else {
                LineDataSet(list, lineDataTitle[index])
            }
            set.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            set.color = fragment.colorArray!!.getColor(index, 0)
            set.setDrawCircles(false)
            set.setDrawCircleHole(false)
            set.setDrawValues(false)
            set.lineWidth = 2f
            set.axisDependency = YAxis.AxisDependency.LEFT
            set.cubicIntensity = 0.15f
            // Each new set is added to fragment.timeLabels, and the chart data below is built from
            // that whole list, so sets already in it are drawn too.
            fragment.timeLabels += set

        }

        // The cast to LineDataSet throws if timeLabels holds any other kind of data set.
        val data = LineData(fragment.timeLabels.map { it as LineDataSet })

        fragment.binding!!.lineChart.setData(data)
        fragment.binding!!.lineChart.invalidate()

        // These settings apply to agpChart's x axis, whose 0..24 range matches the x values of the
        // percentile lines, including their closing point at 24.
        val xAxis: XAxis = fragment.binding!!.agpChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f * AppState.sampleIntervalMinutes
        xAxis.setLabelCount(4)
        xAxis.axisMinimum = 0f
        xAxis.axisMaximum = 24f
        xAxis.valueFormatter = AxisLabelFormatter(1)
        //血糖列表  end

        val baseTargetAggregate = ArrayList<Entry>()
        val high160Aggregate = ArrayList<Entry>()
        val high140Aggregate = ArrayList<Entry>()
        val low70Aggregate = ArrayList<Entry>()
        val low54Aggregate = ArrayList<Entry>()
        val highSAggregate = ArrayList<Entry>()

        // The AGP chart is set only when all five percentile lines exist; otherwise it keeps its
        // earlier data and only the final refresh is posted.
        if (AppState.percentileLines.size > 4) {

            val lineL: Float
            val lineH: Float

            val value = viewModel.actionTypeInfo.value
            if (value != null) {
                // Target bounds come from the settings divided by 18, for example 70 gives about
                // 3.89; without settings 3.9 and 10 are used.
                lineL = value.lowTarget / 18f
                lineH = value.highTarget / 18f
            } else {
                lineL = 3.9f
                lineH = 10f
            }

            // The reference lines reuse the x values of the 5% line: y 0, y 3, the lower target
            // lineL (held in high140Aggregate), the upper target lineH (held in low70Aggregate), y
            // 13.9, and the median lowered by 0.1. Index i must also exist in the median line,
            // which holds because kind 1 builds all five lines with the same length.
            for (i in AppState.percentileLines[0].indices) {
                baseTargetAggregate += Entry((AppState.percentileLines[0][i]).x, 0f)
                high160Aggregate += Entry((AppState.percentileLines[0][i]).x, 3f)
                high140Aggregate += Entry((AppState.percentileLines[0][i]).x, lineL)
                low70Aggregate += Entry((AppState.percentileLines[0][i]).x, lineH)
                low54Aggregate += Entry((AppState.percentileLines[0][i]).x, 13.9f)
                highSAggregate += Entry((AppState.percentileLines[0][i]).x, (AppState.percentileLines[2][i]).y - 0.1f)
            }
            fragment.binding!!.agpChart.axisRight?.valueFormatter = AxisLabelFormatter(0)
            fragment.binding!!.agpChart.axisLeft?.valueFormatter = AnalysisAxisFormatter(fragment, 0)

            // Colour 0 is passed for every line except the two target bounds, which use a fixed
            // green.
            val set0 = AnalysisFragment.createLineSet(AppState.percentileLines[0], 0)//5%
            val set1 = AnalysisFragment.createLineSet(AppState.percentileLines[1], 0)//25%
            val set2 = AnalysisFragment.createLineSet(AppState.percentileLines[2], 0)//50%
            val set3 = AnalysisFragment.createLineSet(AppState.percentileLines[3], 0)//75%
            val set4 = AnalysisFragment.createLineSet(AppState.percentileLines[4], 0)//95%
            val set5 = AnalysisFragment.createLineSet(highSAggregate, 0)
            val set6 = AnalysisFragment.createLineSet(baseTargetAggregate, 0)//基线
            val set7 = AnalysisFragment.createLineSet(high160Aggregate, 0)//二级低血糖线
            val set8 = AnalysisFragment.createLineSet(high140Aggregate, Color.parseColor("#00AA51"))//目标范围下限
            val set9 = AnalysisFragment.createLineSet(low70Aggregate, Color.parseColor("#00AA51"))//目标范围上限
            val set10 = AnalysisFragment.createLineSet(low54Aggregate, 0)//二级高血糖线

            // The median-minus-0.1 set follows the 50% line, then come 75% and 95%, the y 3 and y
            // 13.9 lines, the zero base, and the lower and upper targets.
            fragment.binding!!.agpChart.setData(
                    LineData(set0, set1, set2, set5, set3/*75*/, set4/*95*/, set7, set10, set6, set8, set9)
            )
            fragment.binding!!.agpChart.invalidate()
        }

        // refreshTask runs later on the fragment's main handler, after all the postValue calls
        // above have been queued.
        fragment.mainHandler.post(fragment.refreshTask)
    }
}
