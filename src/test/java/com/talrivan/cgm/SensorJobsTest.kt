/*
 * Runs the sensor's jobs end to end with CgmSensor answering through Robolectric's Bluetooth
 * shadows. BleService is started from the intent the application asks the system for, and a new
 * user per test pairs the sensor through the guide screens. start grants permissions and turns
 * Bluetooth and location on before the service exists. stop disconnects, destroys the controllers
 * in started in reverse order, and idles so late replies still reach this test. Results are read
 * from the DAOs through runBlocking, from the view model, from the notification and vibrator
 * shadows, and from the server through RemoteDataSource.
 */
package com.talrivan.cgm

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.state.AppState
import app.device.data.DeviceDataEntity
import app.event.data.EventEntity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.BleHelper
import com.talrivan.blepro.event.InterfaceEvent
import com.talrivan.cgm.retrofit.Data
import com.talrivan.cgm.retrofit.EventResponse
import com.talrivan.cgm.retrofit.RemoteDataSource
import com.talrivan.cgm.service.BleService
import com.talrivan.cgm.ui.connect.BindActivity
import com.talrivan.cgm.ui.connect.ConnectActivity
import com.talrivan.cgm.ui.connect.ScanBleActivity
import com.talrivan.cgm.ui.connect.ScanCodeActivity
import com.talrivan.cgm.ui.connect.ScanSnActivity
import com.talrivan.cgm.ui.connect.WearGuideActivity
import com.talrivan.cgm.ui.device.DeviceFragment
import com.talrivan.cgm.ui.device.OriginalDataActivity
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import kotlinx.coroutines.runBlocking
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import stubs.sensor.CgmSensor

/**
 * The sensor's jobs as a new user runs them, against the stub server and the stub sensor: pairing
 * by typed SN, live readings, the record download after a gap with its uploads, and the device tab.
 */
@RunWith(RobolectricTestRunner::class)
class SensorJobsTest : AppTest() {
    /**
     * One sensor for the whole class. Its SN, address and readings are what the assertions compare
     * against.
     */
    private val sensor = CgmSensor("SN0000001234", "C4:7F:51:00:12:34")
    /**
     * Set in start from the service controller, and read by tests for its vibrator and
     * notification id.
     */
    private lateinit var service: BleService
    /** The service and screens of this test, destroyed after it: their bus observers outlive the test otherwise. */
    private val started = mutableListOf<org.robolectric.android.controller.ComponentController<*, *>>()

    @Before
    fun start() {
        // All permissions are granted up front, so the app's permission checks pass without
        // prompting.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Alarm sounds report a length of 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // The sensor is powered on before the service starts, so it is there when the app scans.
        sensor.powerOn()
        // The Bluetooth helper outlives the application of an earlier test: it takes this one's adapter.
        BleHelper.bleHelper.reInitBle()
        // The system starts the service the application asks for.
        val controller = Robolectric.buildService(BleService::class.java, shadowOf(app).nextStartedService)
        // The service is created and given one start command with flags 0 and start id 1.
        service = controller.create().startCommand(0, 1).get()
        started += controller
    }

    @After
    fun stop() {
        // The link is dropped before anything is destroyed. The second of idling lets the
        // disconnect run its course.
        BleHelper.bleHelper.disconnect()
        idle(1_000)
        // Destroyed in reverse order of creation: screens first, the service created in start
        // last.
        started.reversed().forEach { if (it is org.robolectric.android.controller.ActivityController<*>) it.pause().stop().destroy() else (it as org.robolectric.android.controller.ServiceController<*>).destroy() }
        // Requests still on their way are answered while this user is signed in, not in the next test.
        repeat(20) { idle(100); Thread.sleep(25) }
    }

    @Test
    fun typedSnPairsTheSensorWithTheAppAndTheServer() {
        val sn = toScanSn("13900000001")
        // Too short: the screen says so and nothing is scanned for.
        (sn.binding.inputView as EditText).setText("SN1234")
        (sn.binding.actionView as TextView).performClick()
        // A six-character SN is refused with the input_sensor_correct toast.
        assertEquals(app.getString(R.string.input_sensor_correct), ShadowToast.getTextOfLatestToast())
        idle(2_000)
        // Two seconds later there is still no current device, so the short SN started no pairing.
        assertNull(viewModel.currentDevice.value)

        (sn.binding.inputView as EditText).setText(sensor.sn)
        (sn.binding.actionView as TextView).performClick()
        // The SN screen finishes once the sensor is paired.
        waitFor("the paired sensor") { sn.isFinishing }
        val stored = runBlocking { viewModel.repository.daos.getBoundDevice(viewModel.userInfo.value!!.userId) }!!
        // The stored device carries the sensor's address, name, SN and transmitter SN.
        assertEquals(listOf(sensor.address, "CGM_1234", sensor.sn, sensor.transmitterSn), listOf(stored.address, stored.name, stored.snSensor, stored.snCgm))
        assertTrue(stored.bondState)
        var listed: List<app.bean.DeviceEntity>? = null
        // The server's device list arrives through a callback, so the test waits until it has been
        // called.
        RemoteDataSource.getDeviceList(stored.userId) { listed = it }
        waitFor("the server's device list") { listed != null }
        // The server holds exactly this device, with the same id and SN as the stored one.
        assertEquals(listOf(stored.deviceId to sensor.sn), listed!!.map { it.deviceId to it.snSensor })
    }

    @Test
    fun liveReadingsAreStoredWithTheirEventsTheNotificationAndTheSavedAlarm() {
        pair("13900000002")
        // Low alarms vibrate only, saved as the low reminder screen saves its mode.
        viewModel.updateSetting(JsonObject().apply { addProperty("lowRemind", 0) })
        waitFor("the saved setting") { viewModel.actionTypeInfo.value?.lowRemind == 0 }
        AppState.lastLowAlarmTime = 0L // no low alarm fired yet in this run of the app
        // Sixteen readings arrive while the sensor stays linked.
        readings(16)

        // The readings are stored with sequence numbers 1 to 16, in order.
        waitFor("the stored readings") { storedReadings().map { it.seqNo } == (1..16).toList() }
        // Glucose is computed per reading: a current of 11.0 gives (11 - 1) / 2.5 = 4.0 mmol/L.
        val rows = storedReadings()
        // (current - intercept) / sensitivity, with the sensor's 1.0 and 2.5
        rows.forEach { assertEquals((it.current - 1f) / 2.5f, it.data, 0.001f) }
        // The low threshold is stored in mg/dL and divided by 18 for mmol/L; for example 90 gives
        // 5.0.
        val low = viewModel.actionTypeInfo.value!!.low / 18f
        // At least one reading falls below it, so the event check below cannot pass vacuously.
        assertTrue(rows.any { it.data < low })
        // The readings below the threshold and the stored events with id 2 must name the same
        // sequence numbers.
        waitFor("the low events") { rows.filter { it.data < low }.map { it.seqNo }.toSet() == storedEvents().filter { it.eventId == 2 }.map { it.seqNo }.toSet() }
        // The service's notification text ends with the newest glucose, formatted to one decimal
        // by StringUtil.
        val text = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(service.notificationId)
            .extras.getCharSequence("android.text").toString()
        assertTrue(text, text.endsWith("当前值: " + com.talrivan.blepro.utils.StringUtil.floatToString(1, rows.last().data)))
        // With the low reminder set to vibrate, the alarm vibrates for 500 ms.
        assertEquals(500L, shadowOf(service.vibrator).milliseconds)
        // The real-time screens read the newest reading while the sensor stays linked.
        waitFor("the shown reading") { viewModel.latestGlucose.value == rows.last().data }
    }

    @Test
    fun reconnectAfterAGapDownloadsTheRecordsWithGlucoseAndUploadsReadingsAndAlarms() {
        val main = pair("13900000003")
        readings(16)
        waitFor("the stored readings") { storedReadings().size == 16 }
        // After 16 stored readings the link is dropped from the device tab.
        val tab = deviceTab(main)
        tab.binding!!.tvDisconnect.performClick()
        idle(1_000)
        readings(5)
        // The five readings taken while away are not stored yet.
        assertEquals(16, storedReadings().size)

        tab.binding!!.tvDeviceName.performClick()
        // Reconnecting downloads the missed records. The wait ends only when all 21 rows are
        // stored and none still holds -1 in place of computed glucose.
        waitFor("the records after the gap") { storedReadings().size == 21 && storedReadings().none { it.data == -1f } }
        val rows = storedReadings()
        rows.forEach { assertEquals((it.current - 1f) / 2.5f, it.data, 0.001f) }
        val device = viewModel.currentDevice.value!!
        var uploaded: List<Data>? = null
        // The server's data list is fetched anew on each poll, with 200 ms of idling for its
        // callback.
        waitFor("the uploaded readings") {
            RemoteDataSource.getDataList(device.deviceId, 0, 1000) { uploaded = it }
            idle(200)
            uploaded?.size == 21
        }
        // The server holds every reading, sequence number as index and glucose as value, in the
        // stored order.
        assertEquals(rows.map { it.seqNo to it.data }, uploaded!!.map { it.index to it.value })
        // The alarms go up with the next syncs, as later readings arrive.
        val events = storedEvents().map { it.timestamp }.toSet()
        assertTrue(events.isNotEmpty())
        // Two more readings give the app further syncs, which carry the alarms up.
        readings(2)
        var alarms: List<EventResponse>? = null
        waitFor("the uploaded alarms") {
            RemoteDataSource.getEvent(device.deviceId, 0L) { alarms = it }
            idle(200)
            // containsAll lets the server hold more alarms than the stored ones.
            alarms?.map { it.alarmTime }?.containsAll(events) == true
        }
    }

    @Test
    fun aSensorThatGoesAwayRaisesTheDisconnectAlarmAfterTheSavedMinutesUntilItIsBack() {
        val main = pair("13900000010")
        // The disconnect reminder as its screen saves it: on, after 6 minutes, vibrate, again every 3 minutes.
        viewModel.updateSetting(JsonObject().apply {
            // On, after 6 minutes, mode 2 and a repeat every 3 minutes, as the comment above
            // describes.
            addProperty("disconnectSwitch", true); addProperty("disconnect", 6)
            addProperty("disconnectRemind", 2); addProperty("disconnectInterval", 3)
        })
        waitFor("the saved setting") { viewModel.actionTypeInfo.value?.disconnectInterval == 3 }
        val vibrator = shadowOf(service.vibrator)
        // Whether the phone vibrates within the next ms of the app's clock (an alarm vibrates for 500 ms).
        fun vibratesWithin(ms: Long) = (1..ms / 250).any { idle(250); vibrator.isVibrating }

        // The sensor goes away, and the test waits until the app sees the link drop.
        sensor.goAway()
        waitFor("the dropped link") { viewModel.connectedDevice.value == null }
        // The check idles in 250 ms steps, so 5 minutes is 1200 steps; it returns true at the
        // first vibration. Nothing may vibrate before 5 minutes, and something must within the
        // next 90 s, a window that contains the 6-minute mark.
        assertFalse(vibratesWithin(5 * 60_000L))
        assertTrue(vibratesWithin(90_000L))
        val text = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(service.notificationId)
            .extras.getCharSequence("android.text").toString()
        // During the repeating alarm the notification text is the repeat text after the fixed
        // prefix.
        assertEquals("正在后台运行 " + app.getString(R.string.alarm_repeat_notification), text)
        // The alarm comes again within one 3-minute interval, with one second of margin.
        assertTrue(vibratesWithin(3 * 60_000L + 1_000))

        // Back in range, the user reconnects from the device tab: the alarm stops.
        deviceTab(main).binding!!.tvDeviceName.performClick()
        // Once the link is back, seven minutes pass with no vibration at all, longer than the
        // 6-minute delay.
        waitFor("the link back") { viewModel.connectedDevice.value != null }
        assertFalse(vibratesWithin(7 * 60_000L))
    }

    @Test
    fun deviceTabShowsTheSensorItsRawDataAndUnbindForgetsIt() {
        val main = pair("13900000004")
        readings(3)
        waitFor("the stored readings") { storedReadings().size == 3 }
        val tab = deviceTab(main)
        val b = tab.binding!!
        assertEquals(app.getString(R.string.device_sn, sensor.sn), b.tvDeviceSn.text.toString())
        // A freshly paired sensor shows 14 days left.
        assertEquals(app.getString(R.string.device_days_left, 14), b.tvDeviceBad.text.toString())

        b.rlDevice.performClick()
        val raw = next(main) as OriginalDataActivity
        // The raw-data screen lists four items for the three stored readings.
        waitFor("the raw readings") { raw.findViewById<RecyclerView>(R.id.rv_original_data)!!.adapter!!.itemCount == 4 }

        b.bindDevice.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ConnectActivity::class.java.name, intent.component!!.className)
        // Binding from the tab opens the connect screen flagged with switch_device.
        assertTrue(intent.getBooleanExtra("switch_device", false))

        val resets = mutableListOf<Any?>()
        // Every value posted under the reset key is recorded, so the wait below can require
        // exactly one true.
        LiveEventBus.get<InterfaceEvent<Boolean>>("com.talrivan.cgm.reset").observeForever { resets += it.data }
        b.tvReset.performClick()
        waitFor("the sensor's reset") { resets == listOf(true) }

        b.tvUnbind.performClick()
        // Unbinding clears the current device at once and shows "--" as the name. The stored bond
        // is cleared asynchronously.
        assertNull(viewModel.currentDevice.value)
        assertEquals("--", b.tvDeviceName.text.toString())
        waitFor("the unbonded sensor") { runBlocking { viewModel.repository.daos.getBoundDevice(viewModel.userInfo.value!!.userId) } == null }
    }

    @Test
    fun importedReadingsAreJudgedByTheirGlucoseAndGetItWhenTheMainScreenLoadsThem() {
        val main = pair("13900000005")
        val tab = deviceTab(main)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        tab.requireView().findViewById<TextView>(R.id.tvImport)!!.performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        // Robolectric records a started activity in both queues. The for-result entry is kept for
        // replying, and the plain one is checked for the document action.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(main).nextStartedActivity.action)
        // A file that is no spreadsheet is turned away without a crash, and nothing is stored.
        val notes = Uri.parse("content://documents/notes.txt")
        // The chosen document is plain text, registered under its content URI.
        shadowOf(app.contentResolver).registerInputStream(notes, ByteArrayInputStream("notes".toByteArray()))
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(notes))
        idle(100)
        // Nothing is stored from the text file.
        assertTrue(storedReadings().isEmpty())
        tab.requireView().findViewById<TextView>(R.id.tvImport)!!.performClick()
        // Both queues are drained again, so the next import's request is read fresh.
        val sheetPick = shadowOf(main).nextStartedActivityForResult.also { shadowOf(main).nextStartedActivity }
        // A title row, then number (from 1), current and temperature: glucose 4.4, and at last 1.6 (very low)
        val currents = List(14) { 12.0 } + 5.0
        val sheet = ByteArrayOutputStream().also { file ->
            XSSFWorkbook().use { book ->
                val rows = book.createSheet()
                // Row 0 holds the three column titles.
                listOf("n", "current", "temperature").forEachIndexed { c, title -> rows.createRow(0).createCell(c).setCellValue(title) }
                // Each data row holds number i + 2 (so 2 to 16), its current, and 36.5.
                currents.forEachIndexed { i, current ->
                    rows.createRow(i + 1).apply { createCell(0).setCellValue(i + 2.0); createCell(1).setCellValue(current); createCell(2).setCellValue(36.5) }
                }
                book.write(file)
            }
        }.toByteArray()
        val uri = Uri.parse("content://documents/readings.xlsx")
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(sheet))
        shadowOf(main).receiveResult(sheetPick.intent, Activity.RESULT_OK, Intent().setData(uri))
        // Every imported current is stored, in sheet order.
        waitFor("the imported readings") { storedReadings().map { it.current.toDouble() } == currents }
        // Only the last row, sequence 15, gets an event, with id 3.
        waitFor("their events") { storedEvents().map { it.seqNo to it.eventId } == listOf(15 to 3) }

        // The main screen, opened again while the sensor is away, computes their glucose (after the first 13).
        tab.binding!!.tvDisconnect.performClick()
        // Main is destroyed and dropped from started, so stop does not destroy it a second time.
        idle(1_000)
        started.first { it.get() === main }.let { (it as org.robolectric.android.controller.ActivityController<*>).pause().stop().destroy(); started -= it }
        // A new launch is followed through next until the main screen appears.
        var screen: Activity = Robolectric.buildActivity(LaunchActivity::class.java).also { started += it }.setup().get()
        while (screen !is MainActivity) screen = next(screen)
        // Only sequences 14 and 15 receive glucose: (12 - 1) / 2.5 = 4.4 and (5 - 1) / 2.5 = 1.6.
        // Sequence 15 is the sheet row numbered 16.
        waitFor("their glucose") { storedReadings().filter { it.data != -1f }.map { it.seqNo to it.data } == listOf(14 to 4.4f, 15 to 1.6f) }
    }

    @Test
    fun albumPictureOfTheSensorCodePairsIt() {
        val code = toScanCode("13900000006")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        (code.binding.actionView as TextView).performClick()
        // The album request is kept to answer it with the picture.
        val pick = shadowOf(code).nextStartedActivityForResult
        val picture = ByteArrayOutputStream().also { file ->
            val matrix = QRCodeWriter().encode(sensor.sn, BarcodeFormat.QR_CODE, 240, 240)
            val image = BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB)
            // Set cells become black pixels and the rest white, written out as PNG.
            for (x in 0 until 240) for (y in 0 until 240) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
            ImageIO.write(image, "png", file)
        }.toByteArray()
        val uri = Uri.parse("content://media/external/images/media/1")
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(picture))
        // The album covers the code screen until it hands back the picture.
        val screen = started.first { it.get() === code } as ActivityController<*>
        screen.pause()
        shadowOf(code).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        screen.resume()
        waitFor("the paired sensor") { code.isFinishing }
        val stored = runBlocking { viewModel.repository.daos.getBoundDevice(viewModel.userInfo.value!!.userId) }!!
        // The sensor read from the picture is stored with its address and SN.
        assertEquals(listOf(sensor.address, sensor.sn), listOf(stored.address, stored.snSensor))
    }

    @Test
    fun bluetoothListShowsTheAdvertisingSensorsOnOpeningAndATapPairsOne() {
        val main = pair("13900000007")
        // A second sensor advertises alongside the first.
        val other = CgmSensor("SN0000009876", "C4:7F:51:00:98:76").apply { powerOn() }
        deviceTab(main).binding!!.bindDevice.performClick()
        val connect = next(main) as ConnectActivity
        connect.binding.primaryText.performClick()
        val list = next(connect) as ScanBleActivity
        val rows = list.binding.recyclerView
        // The names shown by the visible rows of the scan list.
        fun shown() = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.device_name).text.toString() }
        // Both sensors are listed. Sorting makes the check independent of the order in which they
        // were found.
        waitFor("both sensors listed") { shown().sorted() == listOf(sensor.name, other.name) }

        rows.getChildAt(shown().indexOf(other.name)).performClick()
        // Tapping the second sensor pairs it and closes the list.
        waitFor("the tapped sensor paired") { viewModel.currentDevice.value?.address == other.address && list.isFinishing }
        assertEquals(other.sn, viewModel.currentDevice.value!!.snSensor)
    }

    @Test
    fun reconnectDialogOfTheDeviceTabClosesOnConnectAndOnTimeout() {
        val tab = deviceTab(pair("13900000008"))
        tab.binding!!.tvDisconnect.performClick()
        idle(1_000)
        tab.binding!!.tvDeviceName.performClick()
        val dialog = tab.loadingDialog!!
        assertTrue(dialog.isShowing)
        // The first reconnect succeeds, and the loading dialog closes once the link is up.
        waitFor("the link and the closed dialog") { viewModel.connectedDevice.value != null && !dialog.isShowing }

        tab.binding!!.tvDisconnect.performClick()
        idle(1_000)
        // The sensor is away now: its connection requests go unanswered.
        Shadow.extract<ShadowBluetoothDevice>(sensor.device).setGattConnectionInterceptor { }
        tab.binding!!.tvDeviceName.performClick()
        assertTrue(dialog.isShowing)
        idle(29_000)
        assertTrue(dialog.isShowing)
        idle(2_000)
        assertFalse(dialog.isShowing)
        // The dialog is still open after 29 s and gone after 31 s, showing the connect_err toast,
        // so it closes on a timeout between the two.
        assertEquals(app.getString(R.string.connect_err), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deviceChooserListsTheSensorsUsedBeforeAndReconnectsThePickedOne() {
        val main = pair("13900000009")
        val other = CgmSensor("SN0000009876", "C4:7F:51:00:98:76").apply { powerOn() }
        // The user switches to a second sensor by its typed SN.
        val tab = deviceTab(main)
        tab.binding!!.bindDevice.performClick()
        val connect = next(main) as ConnectActivity
        connect.binding.secondaryText.performClick()
        val sn = next(connect) as ScanSnActivity
        (sn.binding.inputView as EditText).setText(other.sn)
        (sn.binding.actionView as TextView).performClick()
        // The switch is done once the current device is the second sensor and the SN screen has
        // finished.
        waitFor("the second sensor") { viewModel.currentDevice.value?.address == other.address && sn.isFinishing }

        // Once the new sensor's readings come in, the tab's chooser lists both, the current one marked.
        readings(1)
        waitFor("the sensors used") { tab.records.size == 2 }
        tab.binding!!.tvDeviceChoose.performClick()
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        val rows = popup.contentView.findViewById<RecyclerView>(R.id.rv_choose)
        idle(100)
        val shown = (0 until rows.childCount).associate { i ->
            rows.getChildAt(i).let { it.findViewById<TextView>(R.id.device_name).text.toString() to it.findViewById<TextView>(R.id.op_tv).text.toString() }
        }
        // The current sensor is marked with one label and the other with the switch label.
        assertEquals(mapOf(other.name to "当前设备", sensor.name to "切换"), shown)

        rows.getChildAt(shown.keys.indexOf(sensor.name)).performClick()
        assertFalse(popup.isShowing)
        assertEquals(1f, tab.requireActivity().window.attributes.alpha)
        // Picking the other sensor dismisses the popup, restores the window's alpha to 1, and
        // links that sensor again.
        waitFor("the picked sensor linked again") { viewModel.currentDevice.value?.address == sensor.address && viewModel.connectedDevice.value != null }
    }

    /** A new user signs in, completes the profile and follows the guide to the code-scanning screen. */
    private fun toScanCode(phone: String): ScanCodeActivity {
        // completeProfile returns the screen that the guide is opened from.
        val mask = completeProfile(signIn(phone))
        val guide = next(mask) as WearGuideActivity
        // Three taps move through the guide's pages to the binding screen.
        repeat(3) { (guide.binding.actionView as TextView).performClick() }
        // The binding screen is kept, because pair reads the main screen it opens.
        bind = next(guide) as BindActivity
        bind.binding.secondaryText.performClick()
        return next(bind) as ScanCodeActivity
    }

    /** A new user signs in, completes the profile and follows the guide to the typed-SN screen. */
    private fun toScanSn(phone: String): ScanSnActivity {
        val code = toScanCode(phone)
        (code.binding.extraView as TextView).performClick()
        // The extra view of the code screen leads to typed-SN entry.
        return next(code) as ScanSnActivity
    }

    /**
     * Set by toScanCode and read by pair.
     */
    private lateinit var bind: BindActivity

    /** Pairs the sensor by its typed SN and returns the main screen the binding screen opens. */
    private fun pair(phone: String): MainActivity {
        val sn = toScanSn(phone)
        (sn.binding.inputView as EditText).setText(sensor.sn)
        (sn.binding.actionView as TextView).performClick()
        waitFor("the paired sensor") { sn.isFinishing }
        // The binding screen opens the main screen once pairing has finished.
        return next(bind) as MainActivity
    }

    /** Lets the sensor take [count] readings, one a minute, while the app stores them. */
    private fun readings(count: Int) = repeat(count) {
        // One sensor interval of app time, then a real pause and more idling, so that work off the
        // main looper can catch up before the next reading.
        idle(sensor.intervalMs)
        Thread.sleep(100)
        idle(100)
    }

    /**
     * Selects the device item of the bottom bar and returns the tab's fragment from the nav host.
     */
    private fun deviceTab(main: MainActivity): DeviceFragment {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.blueToothFragment
        idle(100)
        return main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment as DeviceFragment
    }

    @Suppress("UNCHECKED_CAST")
    private fun storedReadings() = runBlocking {
        // This user's stored readings for the first sensor's address.
        viewModel.repository.daos.queryByPair(viewModel.userInfo.value!!.userId, sensor.address) as List<DeviceDataEntity>
    }

    @Suppress("UNCHECKED_CAST")
    private fun storedEvents() = runBlocking {
        // This user's stored events for the first sensor's address.
        viewModel.repository.daos.getEvents(sensor.address, viewModel.userInfo.value!!.userId) as List<EventEntity>
    }

    /** Each screen is kept to be destroyed after the test. */
    override fun <T : Activity> show(type: Class<T>, intent: Intent, from: Activity?): T =
        Robolectric.buildActivity(type, intent).also { started += it }.setup().get()
}
