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
import androidx.lifecycle.DispatchQueue
import androidx.lifecycle.viewModelScope
import androidx.room.TransactionExecutor
import adapters.CheckBoxItem
import app.analysis.AnalysisAxisFormatter
import app.analysis.AxisLabelFormatter
import app.state.AppState
import app.device.data.DeviceDataEntity
import app.event.data.EventEntity
import app.log.LogExportArgs
import app.log.LogSharer
import app.viewmodel.DateFormatUtil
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
import org.apache.commons.io.input.ReadAheadInputStream
import org.apache.xmlbeans.impl.tool.CodeGenUtil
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
    override fun run() {
        when (kind) {
            0 -> {
                val callback = target as ResultCallback
                callback.onTypefaceRetrieved(arg as Typeface)
            }
            1 -> {
                val glucoseData = target as List<DeviceDataEntity>
                // The first 13 readings are always dropped, so 13 or fewer readings leave
                // groupedData, dailyEntries and agpLines as they were.
                if (glucoseData.size <= 13) return

                val data = glucoseData.subList(13, glucoseData.size)
                var firstRes = 0
                if (data.size > 1500) {
                    // groupBy keeps groups in first-seen order, so values[0] is always the group
                    // holding data[0]'s day. Above 1500 samples only the first 1450 are grouped,
                    // so the first group never exceeds 1450 samples.
                    firstRes = data.subList(0, 1450).groupBy {
                        SimpleDateFormat("MM月dd日", Locale.getDefault()).format(it.deviceTime)
                    }.values.toList()[0].size
                } else {
                    firstRes = data.groupBy {
                        SimpleDateFormat("MM月dd日", Locale.getDefault()).format(it.deviceTime)
                    }.values.toList()[0].size
                }
                // 没满一天的如何处理？

                AppState.groupedData.clear()
                AppState.groupedData[SimpleDateFormat("MM月dd日", Locale.getDefault()).format(data[0].deviceTime)] =
                    data.subList(0, firstRes)

                // Whatever follows the first day is cut into fixed chunks of 1440 samples, each
                // keyed by the date label of its own first sample. For example, with 3500 samples
                // and a first group of 300, count = 3200 / 1440 = 2, giving chunks [300, 1740) and
                // [1740, 3180). The remaining 320 samples are stored after the loop. A later chunk
                // whose label equals an earlier key replaces it.
                val count = (data.size - firstRes) / 1440
                TalrivanBleLog.e("===count====$count====")
                for (i in 0 until count) {
                    AppState.groupedData.put(
                        SimpleDateFormat(
                            "MM月dd日",
                            Locale.getDefault()
                        ).format(data[firstRes].deviceTime), data.subList(firstRes, firstRes + 1440)
                    )
                    firstRes += 1440
                }

                TalrivanBleLog.e("==index==$firstRes====${data.size}====")
                if (firstRes < data.size) {
                    AppState.groupedData.put(
                        SimpleDateFormat(
                            "MM月dd日",
                            Locale.getDefault()
                        ).format(data[firstRes].deviceTime), data.subList(firstRes, data.size)
                    )
                }
                val tempList = AppState.groupedData
                TalrivanBleLog.e("==groupedData.size====${tempList.size}===")

                AppState.dailyEntries.clear()
                val size = tempList.size

                // dailyEntries is filled in groupedData's iteration order, so entry i lines up
                // with groupedData.keys.toList()[i]. updateAnalysis uses that key as the line
                // title and the colour index.
                for (i in 0 until size) {
                    AppState.dailyEntries.add(tempList.values.toList()[i]
                        .map { c1.c_2(it.deviceDate, it.current) })
                }


                // The percentile lines are only rebuilt from 7200 samples (60 * 10 * 12) up. Below
                // that, agpLines keeps its previous value.
                if (data.size < 60 * 10 * 12) return

                var stringList: List<String> = ArrayList(data.size)
                data.forEach { stringList += it.deviceTimeStr }
                val input: Array<String> = stringList.toTypedArray()
                val floatData = data.map { it.current }.toFloatArray()

                val result = AlgorithmUtil.calcAgpLines(input, floatData)

                val entrie5 = ArrayList<c1.c_2>()
                val entrie25 = ArrayList<c1.c_2>()
                val entrie50 = ArrayList<c1.c_2>()
                val entrie75 = ArrayList<c1.c_2>()
                val entrie95 = ArrayList<c1.c_2>()

                for (i in result.line5p.indices) {
                    entrie5 += c1.c_2(i * 1f, result.line5p[i])
                    entrie25 += c1.c_2(i * 1f, result.line25p[i])
                    entrie50 += c1.c_2(i * 1f, result.line50p[i])
                    entrie75 += c1.c_2(i * 1f, result.line75p[i])
                    entrie95 += c1.c_2(i * 1f, result.line95p[i])
                }

                // A point at x = 24 repeats each line's index-0 value, so every curve ends where
                // it began.
                entrie5 += c1.c_2(24f, result.line5p[0])
                entrie25 += c1.c_2(24f, result.line25p[0])
                entrie50 += c1.c_2(24f, result.line50p[0])
                entrie75 += c1.c_2(24f, result.line75p[0])
                entrie95 += c1.c_2(24f, result.line95p[0])

                val list = ArrayList<ArrayList<c1.c_2>>()

                list.add(entrie5)
                list.add(entrie25)
                list.add(entrie50)
                list.add(entrie75)
                list.add(entrie95)

                // The order 5, 25, 50, 75, 95 is relied on: updateAnalysis reads agpLines[0] and
                // [2] and needs more than four lines.
                AppState.agpLines = list.toList()

            }
            2 -> {
                val listTemp = ArrayList<DeviceDataEntity>()
                val rc = target as BleService
                val cgmInfo = rc.viewModel.cgmInfo.value
                // Without cgmInfo the whole batch is dropped. Without a current device the !! on
                // macAddress throws.
                cgmInfo?.let {
                    val rs = arg as RecordList
                    var deviceTime = 0L
                    for (i in 0 until rs.size) {
                        val currentTime = System.currentTimeMillis()
                        // Example: seqNo 10 with samplingInterval 3 gives startTime + 10 * 3 *
                        // 60000 = startTime + 1,800,000 ms.
                        deviceTime =
                            (cgmInfo.startTime + (rs.list[i] as CgmData).seqNo * AppState.samplingInterval * 60000)
                        listTemp += DeviceDataEntity(
                            (rc.viewModel.currentDevice.value?.macAddress.plus(" ") + cgmInfo.userId + " " + (rs.list[i] as CgmData).seqNo),
                            rc.viewModel.currentDevice.value?.macAddress!!,
                            (rs.list[i] as CgmData).seqNo,
                            deviceTime,
                            DateFormatUtil.stringFromDate(
                                deviceTime,
                                "yyyy-MM-dd HH:mm:ss",
                                "stringFromDate(...)"
                            ),
                            currentTime,
                            DateFormatUtil.stringFromDate(
                                currentTime,
                                "yyyy-MM-dd HH:mm:ss",
                                "stringFromDate(...)"
                            ),
                            cgmInfo.userId,
                            cgmInfo.hospitalNumber,
                            (rs.list[i] as CgmData).currentWe,
                            (rs.list[i] as CgmData).temp,
                            (rs.list[i] as CgmData).data,
                            isUpload = false,
                            deviceDate = (deviceTime - getZeroTimestampByCalendar(
                                deviceTime
                            )).toFloat(),
                            (rs.list[i] as CgmData).trend,
                            (rs.list[i] as CgmData).currentStatus,
                            (rs.list[i] as CgmData).tempStatus
                        )
                    }
                    // The list is copied before the coroutine starts, so the insert sees a fixed
                    // set of records.
                    val records = listTemp.toList()
                    rc.viewModel.viewModelScope.launch {
                        rc.viewModel.insertAllData(records)
                    }
                }
            }
            3 -> {
                val service = target as BleService
                val cgm = arg as CgmData
                val listWe = ArrayList<Float>()
                val listTemp = ArrayList<Float>()
                var deviceTime = 0L
                service.viewModel.deviceDataList.value?.let {
                    for (i in it.indices) {
                        listWe += it[i].currentWe
                        listTemp += it[i].temp
                    }
                }
                // The new reading is appended after the stored history, so calcGlu's results for
                // it sit at index listWe.size - 1. That is the index read below.
                listWe += cgm.currentWe
                listTemp += cgm.temp
                val glu = AlgorithmUtil.calcGlu(
                    service.viewModel.cgmInfo.value?.sensitivity!!,
                    service.viewModel.cgmInfo.value?.baseline!!,
                    listWe.toFloatArray(),
                    listTemp.toFloatArray()
                )

                // Example: currentWe 12, baseline 2, sensitivity 1.25 gives data 8.0. Both cgmInfo
                // fields must be non-null, or the !! throws before anything is stored.
                cgm.data = (cgm.currentWe - service.viewModel.cgmInfo.value?.baseline!!) /
                        service.viewModel.cgmInfo.value?.sensitivity!!
                cgm.trend = glu.trendRes[listWe.size - 1]
                cgm.currentStatus = glu.currentRes[listWe.size - 1]
                cgm.tempStatus = glu.temperatureRes[listWe.size - 1]

                service.viewModel.cgmInfo.value?.let {
                    val currentTime = System.currentTimeMillis()
                    deviceTime =
                        (it.startTime + cgm.seqNo * AppState.samplingInterval * 60000)


                    //存数据库
                    val deviceDataEntity = DeviceDataEntity(
                        id = (service.viewModel.currentDevice.value?.macAddress.plus(" ") + it.userId + " " + cgm.seqNo),
                        macAddress = service.viewModel.currentDevice.value?.macAddress!!,
                        cgm.seqNo,
                        deviceTime,
                        DateFormatUtil.stringFromDate(
                            deviceTime,
                            "yyyy-MM-dd HH:mm:ss",
                            "stringFromDate(...)"
                        ),
                        currentTime,
                        DateFormatUtil.stringFromDate(
                            currentTime,
                            "yyyy-MM-dd HH:mm:ss",
                            "stringFromDate(...)"
                        ),
                        userId = it.userId,
                        hospitalNumber = it.hospitalNumber,
                        cgm.currentWe,
                        cgm.temp,
                        cgm.data,
                        false,
                        deviceDate = (deviceTime - getZeroTimestampByCalendar(deviceTime)).toFloat(),
                        cgm.trend,
                        cgm.currentStatus,
                        cgm.tempStatus
                    )

                    service.viewModel.viewModelScope.launch { service.viewModel.insertData(deviceDataEntity) }

                    service.viewModel.alarmSettings.value?.let { settings ->


                        val glucose = cgm.data
                        // Readings up to seqNo 14 are still stored and still produce events. They
                        // never update the notification or trigger vibration or sound.
                        if (cgm.seqNo > 14) {
                            service.updateNotification("当前值: " + StringUtil.floatToString(1, glucose))
                        }

                        // Alarm settings are divided by 18 before comparing with cgm.data, so a
                        // setting of 180 compares as 10.0.
                        val high = settings.highAlarmValue / 18.0f
                        // High is tested first. Urgent low is only tested inside the low branch,
                        // so it needs glucose below both low and urgentLow.
                        if (glucose > high) {
                            //高血糖
                            service.viewModel.insertEvent(
                                EventEntity(
                                    id = (service.viewModel.currentDevice.value?.macAddress.plus(" ") + it.userId + " " + cgm.seqNo),
                                    macAddress = service.viewModel.currentDevice.value?.macAddress!!,
                                    cgm.seqNo,
                                    deviceTime,
                                    DateFormatUtil.stringFromDate(
                                        deviceTime,
                                        "yyyy-MM-dd HH:mm:ss",
                                        "stringFromDate(...)"
                                    ),
                                    currentTime,
                                    DateFormatUtil.stringFromDate(
                                        currentTime,
                                        "yyyy-MM-dd HH:mm:ss",
                                        "stringFromDate(...)"
                                    ),
                                    userId = it.userId,
                                    hospitalNumber = it.hospitalNumber,
                                    cgmBeanId = it.id,
                                    type = 1,
                                    value = glucose,
                                    mgdl = high,
                                    isUpload = false,
                                )
                            )
                            if (settings.highAlarmEnabled) {
                                val currentTimeMillis = System.currentTimeMillis()
                                // Throttling uses a separate last-fired time per alarm kind,
                                // stored only when the alarm fires. An interval of 30 means 30 *
                                // 60 * 1000 = 1,800,000 ms must pass. Readings that are silenced
                                // do not restart the wait.
                                if (cgm.seqNo > 14 && currentTimeMillis - AppState.lastHighAlarmTime > settings.highAlarmInterval * 60 * 1000) {
                                    AppState.lastHighAlarmTime = currentTimeMillis
                                    when (settings.highAlarmMode) {
                                        0 -> {   //仅震动
                                            service.vibrator.vibrate(500)
                                        }
                                        1 -> {   //仅声音
                                            // Sound is skipped while the player is already
                                            // playing. In mode 2 the vibration still happens.
                                            if (!service.mediaPlayer.isPlaying) {
                                                service.playSound(settings.highAlarmSound)
                                            }
                                        }
                                        2 -> {   //震动+声音
                                            service.vibrator.vibrate(500)
                                            if (!service.mediaPlayer.isPlaying) {
                                                service.playSound(settings.highAlarmSound)
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            val low = settings.lowAlarmValue / 18.0f
                            if (glucose < low) {
                                //低血糖
                                val urgentLow = settings.urgentLowAlarmValue / 18.0f
                                if (glucose < urgentLow) {
                                    //低低血糖
                                    service.viewModel.insertEvent(
                                        EventEntity(
                                            id = (service.viewModel.currentDevice.value?.macAddress.plus(" ") + it.userId + " " + cgm.seqNo),
                                            macAddress = service.viewModel.currentDevice.value?.macAddress!!,
                                            cgm.seqNo,
                                            deviceTime,
                                            DateFormatUtil.stringFromDate(
                                                deviceTime,
                                                "yyyy-MM-dd HH:mm:ss",
                                                "stringFromDate(...)"
                                            ),
                                            currentTime,
                                            DateFormatUtil.stringFromDate(
                                                currentTime,
                                                "yyyy-MM-dd HH:mm:ss",
                                                "stringFromDate(...)"
                                            ),
                                            userId = it.userId,
                                            hospitalNumber = it.hospitalNumber,
                                            cgmBeanId = it.id,
                                            type = 3,
                                            value = glucose,
                                            mgdl = low,
                                            isUpload = false,
                                        )
                                    )
                                    if (settings.urgentLowAlarmEnabled) {
                                        val currentTimeMillis = System.currentTimeMillis()
                                        if (cgm.seqNo > 14 && currentTimeMillis - AppState.lastUrgentLowAlarmTime > settings.urgentLowAlarmInterval * 60 * 1000) {
                                            AppState.lastUrgentLowAlarmTime = currentTimeMillis
                                            when (settings.urgentLowAlarmMode) {
                                                0 -> {  //仅震动
                                                    service.vibrator.vibrate(500)
                                                }
                                                1 -> {   //仅声音
                                                    if (!service.mediaPlayer.isPlaying) {
                                                        service.playSound(settings.urgentLowAlarmSound)
                                                    }
                                                }
                                                2 -> {   //震动+声音
                                                    service.vibrator.vibrate(500)
                                                    if (!service.mediaPlayer.isPlaying) {
                                                        service.playSound(settings.urgentLowAlarmSound)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    service.viewModel.insertEvent(
                                        EventEntity(
                                            id = (service.viewModel.currentDevice.value?.macAddress.plus(" ") + it.userId + " " + cgm.seqNo),
                                            macAddress = service.viewModel.currentDevice.value?.macAddress!!,
                                            cgm.seqNo,
                                            deviceTime,
                                            DateFormatUtil.stringFromDate(
                                                deviceTime,
                                                "yyyy-MM-dd HH:mm:ss",
                                                "stringFromDate(...)"
                                            ),
                                            currentTime,
                                            DateFormatUtil.stringFromDate(
                                                currentTime,
                                                "yyyy-MM-dd HH:mm:ss",
                                                "stringFromDate(...)"
                                            ),
                                            userId = it.userId,
                                            hospitalNumber = it.hospitalNumber,
                                            cgmBeanId = it.id,
                                            type = 2,
                                            value = glucose,
                                            mgdl = low,
                                            isUpload = false,
                                        )
                                    )
                                    if (settings.lowAlarmEnabled) {
                                        val currentTimeMillis = System.currentTimeMillis()
                                        if (cgm.seqNo > 14 && currentTimeMillis - AppState.lastLowAlarmTime > settings.lowAlarmInterval * 60 * 1000) {
                                            AppState.lastLowAlarmTime = currentTimeMillis
                                            when (settings.lowAlarmMode) {
                                                0 -> {      //仅震动
                                                    service.vibrator.vibrate(500)
                                                }
                                                1 -> {     //仅声音
                                                    if (!service.mediaPlayer.isPlaying) {
                                                        service.playSound(settings.lowAlarmSound)
                                                    }
                                                }
                                                2 -> {    //震动+声音
                                                    service.vibrator.vibrate(500)
                                                    if (!service.mediaPlayer.isPlaying) {
                                                        service.playSound(settings.lowAlarmSound)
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
                service.viewModel.updateList((arg as ArrayList<*>).toList())
            }
            5 -> {
                // Same record building as kind 2, but the RecordList arrives wrapped in a Ref.
                // insertHistory is called directly rather than from a launched coroutine.
                val rs = (arg as Ref.ObjectRef<*>).element as RecordList
                val service = target as BleService
                val cgmInfo = service.viewModel.cgmInfo.value
                cgmInfo?.let {
                    val listTemp = ArrayList<DeviceDataEntity>()
                    var deviceTime = 0L
                    for (i in 0 until rs.size) {
                        val currentTime = System.currentTimeMillis()
                        deviceTime =
                            (cgmInfo.startTime + (rs.list[i] as CgmData).seqNo * AppState.samplingInterval * 60000)
                        listTemp += DeviceDataEntity(
                            (service.viewModel.currentDevice.value?.macAddress.plus(" ") + cgmInfo.userId + " " + (rs.list[i] as CgmData).seqNo),
                            service.viewModel.currentDevice.value?.macAddress!!,
                            (rs.list[i] as CgmData).seqNo,
                            deviceTime,
                            DateFormatUtil.stringFromDate(
                                deviceTime,
                                "yyyy-MM-dd HH:mm:ss",
                                "stringFromDate(...)"
                            ),
                            currentTime,
                            DateFormatUtil.stringFromDate(
                                currentTime,
                                "yyyy-MM-dd HH:mm:ss",
                                "stringFromDate(...)"
                            ),
                            cgmInfo.userId,
                            cgmInfo.hospitalNumber,
                            (rs.list[i] as CgmData).currentWe,
                            (rs.list[i] as CgmData).temp,
                            (rs.list[i] as CgmData).data,
                            isUpload = false,
                            deviceDate = (deviceTime - getZeroTimestampByCalendar(
                                deviceTime
                            )).toFloat(),
                            (rs.list[i] as CgmData).trend,
                            (rs.list[i] as CgmData).currentStatus,
                            (rs.list[i] as CgmData).tempStatus
                        )
                    }
                    service.viewModel.insertHistory(listTemp.toList())
                }
            }
            6 -> {
                updateAnalysis()
            }
            7 -> {
                val activity = target as LoginActivity
                val action = arg as String
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The value is copied to the clipboard as plain text labelled "code".
                val clip =
                    ClipData.newPlainText("code", action)
                clipboard.setPrimaryClip(clip)
                com.bumptech.glide.c_2.F(activity.binding.codeInput)
            }
            8 -> {
                val activity = target as PasswordActivity
                val action = arg as String
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip =
                    ClipData.newPlainText("code", action)
                clipboard.setPrimaryClip(clip)
            }
            9 -> {
                val sharer = target as LogSharer
                val file = arg as File
                // Nothing is shared once the sharer has no activity.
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
                        // The receiving app gets read access to the content URI only through this
                        // flag.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }

                    // Start sharing chooser
                    context.startActivity(Intent.createChooser(intent, "Share Logs"))
                }
            }
            10 -> {
                val job = arg as Runnable
                val executor = target as androidx.appcompat.app.E

                // executor.a() runs whether job finishes or throws.
                try {
                    job.run()
                } finally {
                    executor.a()
                }
            }
            11 -> {
                val queue = target as DispatchQueue
                val task = arg as Runnable

                DispatchQueue.a(queue, task)
            }
            12 -> {
                val executor = arg as TransactionExecutor
                val transaction = target as Runnable

                TransactionExecutor.a(transaction, executor)
            }
            13 -> {
                exportStreamLog()
            }
            14 -> {
                (if (Build.VERSION.SDK_INT >= 28) e0.h.a(Looper.getMainLooper()) else Handler(
                    Looper.getMainLooper()
                )).postDelayed(
                    androidx.appcompat.app.k_2(arg as Context, 1),
                    5000 + Random().nextInt(max(1000, 1)).toLong()
                )
            }
            15 -> {
                val input = target as ReadAheadInputStream
                val buffer = arg as ByteArray
                ReadAheadInputStream.a(input, buffer)
            }
            16 -> {
                val builder = arg as StringBuilder
                CodeGenUtil.b(target as BufferedReader, builder)
            }
            else -> {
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
            }
        }
    }

    private fun exportStreamLog() {
        val args = target as LogExportArgs
        val callback = arg as (File) -> Unit

        val logDirectory = args.logDirectory
        kotlin.runCatching {
            val timestamp = args.dateFormat.format(Date())
            val exportFileName = "stream_log_${timestamp}.txt"
            val exportFile = File(logDirectory.dir, exportFileName)

            // use closes the writer even if copying throws. A failure anywhere skips the callback
            // and leaves whatever part of the file was written.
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
            // onSuccess receives this file only when header and all copies finished without
            // throwing.
            exportFile
        }.onSuccess(callback)
    }

    private fun updateAnalysis() {

        val dataList = target as List<DeviceDataEntity>
        val fragment = arg as AnalysisFragment
        val viewModel = fragment.viewModel

        val glucoseArray = dataList.map { it.current }.toFloatArray()
        var array = FloatArray(0)
        val device = viewModel.currentDevice.value
        if (device != null) {
            // rangeType 1 and 2 share one calcTir mode; 3 and 4 map to modes 3 and 2. Any other
            // value uses mode 5.
            array = when (device.rangeType) {
                0 -> AlgorithmUtil.calcTir(glucoseArray, 0)
                1, 2 -> AlgorithmUtil.calcTir(glucoseArray, 1)
                3 -> AlgorithmUtil.calcTir(glucoseArray, 3)
                4 -> AlgorithmUtil.calcTir(glucoseArray, 2)
                else -> AlgorithmUtil.calcTir(glucoseArray, 5)
            }
        }
        TalrivanBleLog.e("tir ： " + array.joinToString(","))
        // Each share is rounded to one decimal first. Locale.ROOT keeps a '.' separator, which
        // toFloat parses. Index 2 is never read: inRange is 100 minus the four rounded shares, so
        // the three posted values add up to 100. Example: shares 0.012, 0.034, 0.15 and 0.05 give
        // below 4.6, above 20.0 and in range 75.4.
        viewModel.belowRange.postValue(
            String.format(Locale.ROOT, "%.1f", array[0] * 100).toFloat() +
                    String.format(Locale.ROOT, "%.1f", array[1] * 100).toFloat()
        )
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
        val meanGlucose = AlgorithmUtil.calcMeanGlucose(glucoseArray)
        viewModel.meanGlucose.postValue(meanGlucose)
        val sdbg = AlgorithmUtil.calcSdbg(glucoseArray)
        viewModel.sdbg.postValue(sdbg)
        viewModel.cv.postValue(AlgorithmUtil.calcCv(sdbg, meanGlucose))
        viewModel.eA1c.postValue(AlgorithmUtil.mg2EA1c(meanGlucose))
        viewModel.gmi.postValue(AlgorithmUtil.mg2Gmi(meanGlucose))

        //血糖列表
        val maxLineData = glucoseArray.max()

        // glucoseEntries gets one item per day even when the binding is gone. The colour index
        // matches the one given to the line set of the same day.
        for (index in 0 until AppState.groupedData.size) {

            fragment.glucoseEntries.add(
                CheckBoxItem(
                    index, fragment.typedArray.getColor(index, 0),
                    AppState.groupedData.keys.toList()[index],
                    false
                )
            )
        }

        fragment.binding ?: return

        val lineDataGroup = AppState.dailyEntries
        val lineDataTitle = AppState.groupedData.keys.toList()

        val yLeft: b1.a_2? = fragment.binding!!.lineChart.axisLeft
        if (yLeft != null) {
            // Above 20 the value passed is 24, above 16 it is 20, otherwise 16.
            if (maxLineData > 20) {
                yLeft.g(24f)
            } else if (maxLineData > 16) {
                yLeft.g(20f)
            } else {
                yLeft.g(16f)
            }
        }

        //血糖列表  start

        lineDataGroup.forEachIndexed { index, list ->

            val set: c1.e_2 = if (list.isEmpty()) {
                c1.e_2("No Data", list)
            } else {
                c1.e_2(lineDataTitle[index], list)
            }
            set.y = 4
            set.e(fragment.typedArray.getColor(index, 0))
            set.E = false
            set.F = false
            set.j = false
            set.f(2f)
            set.d = 1
            set.D = 0.15f
            fragment.timeLabels += set

        }

        val data = c1.d_2()
        data.a = -3.4028235E38f
        data.b = Float.MAX_VALUE
        data.c = -3.4028235E38f
        data.d = Float.MAX_VALUE
        data.e = -3.4028235E38f
        data.f = Float.MAX_VALUE
        data.g = -3.4028235E38f
        data.h = Float.MAX_VALUE
        data.i = fragment.timeLabels.toList()
        data.a()

        fragment.binding!!.lineChart.setData(data)
        fragment.binding!!.lineChart.invalidate()

        val xAxis: b1.i = fragment.binding!!.agpChart.xAxis
        xAxis.E = 2
        // The value given scales with samplingInterval.
        xAxis.i(1f * AppState.samplingInterval)
        xAxis.j(4)
        xAxis.h()
        xAxis.g(24f)
        xAxis.f = AxisLabelFormatter(1)
        //血糖列表  end

        val baseTargetAggregate = ArrayList<c1.c_2>()
        val high160Aggregate = ArrayList<c1.c_2>()
        val high140Aggregate = ArrayList<c1.c_2>()
        val low70Aggregate = ArrayList<c1.c_2>()
        val low54Aggregate = ArrayList<c1.c_2>()
        val highSAggregate = ArrayList<c1.c_2>()

        // The percentile chart is only drawn when kind 1 has built all five lines. Otherwise
        // agpChart keeps its old data.
        if (AppState.agpLines.size > 4) {

            val lineL: Float
            val lineH: Float

            val value = viewModel.alarmSettings.value
            if (value != null) {
                lineL = value.targetLow / 18f
                lineH = value.targetHigh / 18f
            } else {
                lineL = 3.9f
                lineH = 10f
            }

            // Every reference line takes its x values from the 5% line, so all of them span the
            // same points.
            for (i in AppState.agpLines[0].indices) {
                baseTargetAggregate += c1.c_2((AppState.agpLines[0][i]).d, 0f)
                high160Aggregate += c1.c_2((AppState.agpLines[0][i]).d, 3f)
                high140Aggregate += c1.c_2((AppState.agpLines[0][i]).d, lineL)
                low70Aggregate += c1.c_2((AppState.agpLines[0][i]).d, lineH)
                low54Aggregate += c1.c_2((AppState.agpLines[0][i]).d, 13.9f)
                // This line sits 0.1 below the median line at each point.
                highSAggregate += c1.c_2((AppState.agpLines[0][i]).d, (AppState.agpLines[2][i]).a - 0.1f)
            }
            fragment.binding!!.agpChart.axisRight?.f = AxisLabelFormatter(0)
            fragment.binding!!.agpChart.axisLeft?.f = AnalysisAxisFormatter(fragment, 0)

            val set0 = AnalysisFragment.createLineSet(AppState.agpLines[0], 0)//5%
            val set1 = AnalysisFragment.createLineSet(AppState.agpLines[1], 0)//25%
            val set2 = AnalysisFragment.createLineSet(AppState.agpLines[2], 0)//50%
            val set3 = AnalysisFragment.createLineSet(AppState.agpLines[3], 0)//75%
            val set4 = AnalysisFragment.createLineSet(AppState.agpLines[4], 0)//95%
            val set5 = AnalysisFragment.createLineSet(highSAggregate, 0)
            val set6 = AnalysisFragment.createLineSet(baseTargetAggregate, 0)//基线
            val set7 = AnalysisFragment.createLineSet(high160Aggregate, 0)//二级低血糖线
            val set8 = AnalysisFragment.createLineSet(high140Aggregate, Color.parseColor("#00AA51"))//目标范围下限
            val set9 = AnalysisFragment.createLineSet(low70Aggregate, Color.parseColor("#00AA51"))//目标范围上限
            val set10 = AnalysisFragment.createLineSet(low54Aggregate, 0)//二级高血糖线

            // Sets are handed over in this order, not in creation order: the percentile lines come
            // first and the target band last.
            fragment.binding!!.agpChart.setData(
                    c1.d_2(set0, set1, set2, set5, set3/*75*/, set4/*95*/, set7, set10, set6, set8, set9)
            )
            fragment.binding!!.agpChart.invalidate()
        }

        // refreshTask is posted to the main handler only after both charts have their data. An
        // early return when the binding is null skips it.
        fragment.mainHandler.post(fragment.refreshTask)
    }
}
