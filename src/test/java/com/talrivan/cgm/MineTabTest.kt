/*
 * Drives the Mine tab of the running app the way a user would. Each test signs in a new phone
 * number through mineTab, then taps rows, dialogs and pickers. Screens are reached through open
 * and next. The overriding show builds every activity, keeps its controller in screens, and
 * destroys the ones already finishing before creating the next. Results are read from the shared
 * viewModel, from the views, from the server over HTTP and from files the app writes. waitFor
 * covers every value the app saves asynchronously.
 */
package com.talrivan.cgm

import app.state.AppState
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Vibrator
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.bean.DeviceEntity
import app.event.data.EventEntity
import ble.state.BleStateEntity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.data.CgmData
import com.talrivan.blepro.event.InterfaceEvent
import com.talrivan.cgm.service.BleService
import com.talrivan.cgm.ui.login.LoginActivity
import com.talrivan.cgm.ui.login.PrivacyActivity
import com.talrivan.cgm.ui.user.CropActivity
import com.talrivan.cgm.ui.user.GluSettingActivity
import com.talrivan.cgm.ui.user.UserFragment
import com.talrivan.cgm.ui.user.UserHealthActivity
import com.talrivan.cgm.ui.user.UserInfoActivity
import com.talrivan.cgm.ui.user.logcat.WarningEventFragment
import com.talrivan.cgm.ui.user.remind.RemindDisconnectActivity
import com.talrivan.cgm.ui.user.remind.RemindHighActivity
import com.talrivan.cgm.ui.user.remind.RemindLowActivity
import com.talrivan.cgm.ui.user.setting.AboutActivity
import com.talrivan.cgm.ui.user.setting.LogcatActivity
import com.talrivan.cgm.ui.user.setting.SettingActivity
import com.talrivan.cgm.ui.user.share.ShareActivity
import com.talrivan.cgm.ui.user.share.ShareSettingActivity
import java.io.File
import java.net.URL
import jxl.Workbook
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** The Mine tab used as a new user would, from sign-in against the stub server. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest : AppTest() {
    /**
     * Controllers of every screen this test has shown, so that show can later destroy the ones
     * that finished.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    @Test
    fun nicknameIsSavedAndShownAgain() {
        // Every test signs in its own phone number, so each one starts from a user no earlier test
        // has touched.
        val mine = mineTab("13800001001")
        val info = open(mine, R.id.alarmItem) as UserInfoActivity
        info.binding.thirdInputEdit.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.editText).setText("Bea")
        dialog.findViewById<View>(R.id.sure).performClick()
        // The nickname is saved through the view model, so the test first waits for userInfo to
        // carry it. Only then does it read both places that show it: the info screen's field and
        // the Mine tab's header.
        waitFor("the saved nickname") { viewModel.userInfo.value?.name == "Bea" }
        assertEquals("Bea", info.binding.nameEdit.text.toString())
        assertEquals("Bea", mine.binding!!.nameText.text.toString())
    }

    @Test
    fun avatarFromTheAlbumIsCroppedAndUploaded() {
        val mine = mineTab("13800001002")
        val info = open(mine, R.id.alarmItem) as UserInfoActivity
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val picture = File(app.cacheDir, "album.png")
        // A 60 by 40 PNG written to the cache directory is the picture the album hands back.
        picture.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        info.binding.avatarLayout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.photo).performClick()
        // The album is started for a result, so its request is taken from the for-result queue.
        // Its action is checked before a result is delivered to it.
        val album = shadowOf(info).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.action)
        // The album's answer carries a file URI pointing at the picture written above.
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        // Handling the album result starts the crop screen for a result in turn. Robolectric does
        // not launch it, so the test builds it from that same intent.
        val cropRequest = shadowOf(info).nextStartedActivityForResult
        val crop = show(CropActivity::class.java, cropRequest.intent)
        crop.binding.done.performClick()
        assertTrue(crop.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        // The crop screen's result code and intent are handed back to the info screen, which then
        // uploads the picture.
        shadowOf(info).receiveResult(cropRequest.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)

        waitFor("the uploaded avatar") { viewModel.userInfo.value?.avatar?.startsWith("http") == true }
        val cropped = File(app.cacheDir, "croppedImage.jpg").readBytes()
        // The bytes the crop screen wrote to croppedImage.jpg must equal what the avatar URL
        // serves, so the upload carried the cropped file unchanged.
        assertArrayEquals(cropped, URL(viewModel.userInfo.value!!.avatar).readBytes())
    }

    @Test
    fun birthdayPickerOffersTheMonthsDaysAndReopensOnTheSavedDay() {
        val info = open(mineTab("13800001012"), R.id.alarmItem) as UserInfoActivity
        // With no birthday yet the picker opens on January 2000, which has 31 days.
        info.binding.firstSelectLayout.performClick()
        val day = ShadowDialog.getLatestDialog().findViewById<NumberPicker>(R.id.picker_day)
        // A maxValue of 30 means indices 0 to 30, which is 31 days. Setting index 30 therefore
        // picks the 31st, saved as 2000-01-31.
        assertEquals(30, day.maxValue)
        day.value = 30
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).performClick()
        waitFor("the saved birthday") { info.binding.dateText.text.toString() == "2000-01-31" }
        info.binding.firstSelectLayout.performClick()
        val reopened = ShadowDialog.getLatestDialog().findViewById<NumberPicker>(R.id.picker_day)
        // The reopened picker's index maps back through its displayed values to "31", so it starts
        // on the saved day rather than the first.
        assertEquals("31", reopened.displayedValues[reopened.value])
    }

    @Test
    fun healthTypeIsChanged() {
        val health = open(mineTab("13800001003"), R.id.deviceItem) as UserHealthActivity
        // A new profile has type 0, which shows the type row alone.
        health.binding.firstOptionLayout.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Index 1 is the second health type. The saved drType must become 1, and the label must
        // match health.adapter[1] from the same list.
        dialog.findViewById<NumberPicker>(R.id.picker).value = 1
        dialog.findViewById<View>(R.id.confirm).performClick()
        waitFor("the new type") { viewModel.userInfo.value?.drType == 1 }
        assertEquals(health.adapter[1], health.binding.typeText.text.toString())
    }

    @Test
    fun targetRangeIsSaved() {
        val settings = open(mineTab("13800001004"), R.id.unitItem) as GluSettingActivity
        // The settings load asynchronously. The range dialog is opened only once the low value is
        // on screen, so its pickers start from loaded values.
        waitFor("the settings") { settings.binding.lowValueText.text.isNotEmpty() }
        settings.binding.targetLayout.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Picker indices count tenths of mmol/L: index 40 shows 4.0 and index 90 shows 9.0.
        dialog.findViewById<NumberPicker>(R.id.glu_low_picker).value = 40
        dialog.findViewById<NumberPicker>(R.id.numberPicker2).value = 90
        dialog.findViewById<View>(R.id.confim).performClick()
        waitFor("the saved range") { settings.binding.highValueText.text.toString() == "9.0" }
        assertEquals("4.0", settings.binding.lowValueText.text.toString())
        // The stored target is in mg/dL: 4.0 mmol/L × 18 = 72.
        assertEquals(72f, viewModel.actionTypeInfo.value!!.lowTarget, 0.001f)
    }

    @Test
    fun lowThresholdIsCheckedSavedAndAReadingBelowItRaisesTheAlarm() {
        val settings = open(mineTab("13800001005"), R.id.unitItem) as GluSettingActivity
        waitFor("the settings") { settings.binding.highMinRangeText.text.isNotEmpty() }
        // A new profile's low threshold shows as 3.9 mmol/L, and the edit dialog is prefilled with
        // the same value.
        assertTrue(settings.binding.highMinRangeText.text.startsWith("<3.9mmol/L"))
        settings.binding.rangeLayout.performClick()
        val low = next(settings) as RemindLowActivity
        low.binding.optionOne.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val input = dialog.findViewById<EditText>(R.id.dialog_text_et)
        assertEquals("3.9", input.text.toString())
        // Below the urgent-low level (3.0) the code's range message shows and the dialog stays.
        input.setText("2.5")
        // Saving 2.5 is refused with the range text built from the input_error string, and the
        // dialog stays open for another try.
        dialog.findViewById<View>(R.id.dialog_save_tv).performClick()
        assertEquals(app.getString(R.string.input_error) + " : 3.0 - 10.0", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        input.setText("5.0")
        dialog.findViewById<View>(R.id.dialog_save_tv).performClick()
        // 5.0 mmol/L is stored as 90 mg/dL (5.0 × 18).
        waitFor("the saved threshold") { viewModel.actionTypeInfo.value?.low == 90f }
        assertEquals("5.0mmol/L", low.binding.optionOneText.text.toString())

        // The sensor's next reading, 4.0 mmol/L, is below it: a low event, vibration and the sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        // A low alarm of an earlier test in this JVM would hold this one back for its interval.
        AppState.lastLowAlarmTime = 0L
        // The service is built and created directly, so its bus observers are in place before the
        // reading is posted.
        val controller = Robolectric.buildService(BleService::class.java).create()
        val service = controller.get()
        val now = System.currentTimeMillis()
        // The reading is judged against this device, the current one in the view model. The
        // warnings are later loaded by its address.
        viewModel.currentDevice.value = DeviceEntity("d1", "C4:7F:51:00:12:34", "CGM_1234", "dev1", viewModel.userInfo.value!!.userId,
            "SN0000001234", "1", "CGM0001", "1", 1f, 0f, true, 1, now - 20 * 60_000L, "", now, "", now, "", 0)
        // One reading, sequence 20, at 4.0 mmol/L, which is below the 5.0 just saved. It is posted
        // under the bus key the service observes.
        LiveEventBus.get<Any>("com.talrivan.cgm.rt.data").post(InterfaceEvent(CgmData().apply { seqNo = 20; currentWe = 4f; temp = 36.5f }))
        // Idling the main looper delivers the posted event to the service.
        idle(100)
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        // The player's source must be the buzzer_alarm raw resource, addressed through an
        // android.resource URI.
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://com.talrivan.cgm/" + R.raw.buzzer_alarm)), shadowOf(service.mediaPlayer).dataSource)
        // The event is stored while the reading is handled: the warnings are read until it is there.
        waitFor("the low event") { viewModel.loadWarnings("C4:7F:51:00:12:34"); viewModel.warningEvents.value?.isNotEmpty() == true }
        // Exactly one event is stored, with id 2, the id SensorJobsTest also counts as a low
        // event.
        assertEquals(2, (viewModel.warningEvents.value!!.single() as EventEntity).eventId)
        // The service is destroyed so that its observers do not receive later tests' posts.
        controller.destroy()
    }

    @Test
    fun highAndDisconnectRemindersSavedAsSoundShowSoundAndTheirSoundRowsInBothUnits() {
        val settings = open(mineTab("13800001009"), R.id.unitItem) as GluSettingActivity
        waitFor("the settings") { settings.binding.highMinRangeText.text.isNotEmpty() }
        // Each mode picker's second entry is "Sound".
        settings.binding.highLayout.performClick()
        val high = next(settings) as RemindHighActivity
        high.binding.optionThree.performClick()
        // Entry 1 of the mode picker is "Sound". The dialog is saved at once.
        ShadowDialog.getLatestDialog().run { findViewById<NumberPicker>(R.id.dialog_num_picker).value = 1; findViewById<View>(R.id.dialog_save_tv).performClick() }
        waitFor("the saved high mode") { viewModel.actionTypeInfo.value?.highRemind == 1 }
        // Going back returns to the glucose settings, so the next row can be tapped on the same
        // screen.
        high.binding.backButton.performClick()
        settings.binding.lowLayout.performClick()
        val disconnect = next(settings) as RemindDisconnectActivity
        disconnect.binding.optionThree.performClick()
        ShadowDialog.getLatestDialog().run { findViewById<NumberPicker>(R.id.np_value).value = 1; findViewById<View>(R.id.tv_ok).performClick() }
        waitFor("the saved disconnect mode") { viewModel.actionTypeInfo.value?.disconnectRemind == 1 }
        disconnect.binding.backButton.performClick()
        // The loop runs twice. The first pass uses the profile's starting unit; the second
        // switches to mg/dL (unit picker index 1) and waits for the saved unit. Both reminders are
        // checked in each unit.
        for (unit in 0..1) {
            if (unit == 1) {
                settings.binding.unitLayout.performClick()
                ShadowDialog.getLatestDialog().run { findViewById<NumberPicker>(R.id.numberPicker).value = 1; findViewById<View>(R.id.confim).performClick() }
                waitFor("mg/dL") { viewModel.actionTypeInfo.value?.unit == 1 }
            }
            for (row in listOf(settings.binding.highLayout, settings.binding.lowLayout)) {
                row.performClick()
                val screen = next(settings)
                // Whichever screen the row opened, its binding is used. Both screens expose the
                // same option and back views.
                val binding = (screen as? RemindHighActivity)?.binding ?: (screen as RemindDisconnectActivity).binding
                assertEquals("Sound", binding.optionThreeText.text.toString())
                // With the mode set to Sound, the fourth option row, the sound choice, is visible.
                assertEquals(View.VISIBLE, binding.optionFour.visibility)
                binding.backButton.performClick()
            }
        }
    }

    @Test
    fun warningsPageLabelsLowAndHighReadings() {
        val settings = open(mineTab("13800001010"), R.id.glucoseItem) as SettingActivity
        val address = "C4:7F:51:00:9A:BC"
        val now = System.currentTimeMillis()
        val userId = viewModel.userInfo.value!!.userId
        // The warnings page reads events for the current device, so one is set with this address.
        viewModel.currentDevice.value = DeviceEntity("d3", address, "CGM_9ABC", "dev3", userId,
            "SN0000009ABC", "1", "CGM0003", "1", 1f, 0f, true, 1, now, "", now, "", now, "", 0)
        // Stored as the readings store them: 2 low (older), 1 high (newer).
        viewModel.setEvents(listOf(2 to 3.5f, 1 to 12f).mapIndexed { i, (kind, value) ->
            EventEntity("$address $userId $i", userId, i, now + i, "2026-01-02 03:0$i:00", now, "", address, "CGM_9ABC", kind, value, 0f, "d3", false) })
        // Event i=0 is kind 2 at 3.5, stamped now; event i=1 is kind 1 at 12, stamped now+1. The
        // second is therefore the newer one.
        idle(200)
        settings.binding.fourthItem.performClick()
        val logs = next(settings) as LogcatActivity
        // Page 3 of the log pager is the warnings page. The idle lets its fragment be created.
        logs.findViewById<ViewPager2>(R.id.viewPager).currentItem = 3
        idle(200)
        val list = logs.supportFragmentManager.fragments.filterIsInstance<WarningEventFragment>().single().requireView().findViewById<RecyclerView>(R.id.rv_no_data)
        // Two stored events give three adapter items, so positions 1 and 2 hold the events.
        waitFor("the warnings") { (list.adapter?.itemCount ?: 0) == 3 }
        list.measure(0, 0)
        // Robolectric runs no layout pass by itself. Measuring and laying the list out at 1080 by
        // 1920 creates the view holders that findViewHolderForAdapterPosition returns.
        list.layout(0, 0, 1080, 1920)
        val rows = (1..2).map { (list.findViewHolderForAdapterPosition(it) as adapters.FourColumnViewHolder).let { r -> "${r.column2View.text} ${r.column3View.text}" } }
        // The newer high event comes first, then the older low event, each with its value to one
        // decimal.
        assertEquals(listOf("高血糖 12.0", "低血糖 3.5"), rows)
    }

    @Test
    fun logsShowTheBluetoothStateAndExportItToAnXls() {
        val settings = open(mineTab("13800001006"), R.id.glucoseItem) as SettingActivity
        val address = "C4:7F:51:00:56:78"
        val now = System.currentTimeMillis()
        viewModel.currentDevice.value = DeviceEntity("d2", address, "CGM_5678", "dev2", viewModel.userInfo.value!!.userId,
            "SN0000005678", "1", "CGM0002", "1", 1f, 0f, true, 1, now, "", now, "", now, "", 0)
        // One Bluetooth state row, status 1, for the current device's address and name.
        viewModel.insertBleState(BleStateEntity(now, "2026-01-02 03:04:05", address, "CGM_5678", 1))
        idle(200)
        settings.binding.fourthItem.performClick()
        val logs = next(settings) as LogcatActivity
        val list = logs.supportFragmentManager.fragments.single().requireView().findViewById<RecyclerView>(R.id.rv_no_data)
        // The single state row gives two adapter items on the first log page.
        waitFor("the Bluetooth log") { (list.adapter?.itemCount ?: 0) == 2 }
        // The log screen has four pages, the warnings page among them.
        assertEquals(4, logs.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount)

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // binding.target is typed loosely and is cast to View to be tapped. The export needs the
        // media permission granted just above.
        logs.binding.target!!.let { (it as View).performClick() }
        // The export finishes within the 1100 ms of idling, before the file is looked for.
        idle(1100)
        // Exactly one .xls file must be in the public Documents directory.
        val file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).listFiles()!!.single { it.name.endsWith(".xls") }
        val sheet = Workbook.getWorkbook(file).getSheet(0)
        assertEquals(file.path, sheet.getCell(0, 0).contents)
        assertEquals("序号", sheet.getCell(0, 1).contents)
        // Row 0 holds the file path, row 1 the column titles, and row 2 the state: serial 1, time,
        // name, address and its status label.
        assertEquals(listOf("1", "2026-01-02 03:04:05", "CGM_5678", address, "已连接"), (0..4).map { sheet.getCell(it, 2).contents })
    }

    @Test
    fun aboutOpensTheDisclaimerOnceAndSignOutReturnsToSignIn() {
        val settings = open(mineTab("13800001007"), R.id.glucoseItem) as SettingActivity
        settings.binding.thirdItem.performClick()
        val about = next(settings) as AboutActivity
        about.binding.disclaimerItem.performClick()
        // The disclaimer is started asynchronously, so the test waits until a started activity is
        // queued.
        waitFor("the disclaimer") { shadowOf(about).peekNextStartedActivity() != null }
        val page = shadowOf(about).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, page.component!!.className)
        // The privacy screen is opened with type 3.
        assertEquals(3, page.getIntExtra("type", 0))
        idle(200)
        // Nothing else is started in the next 200 ms, so the disclaimer opens once per tap.
        assertNull(shadowOf(about).nextStartedActivity)
        // Opened again, About shows itself and no agreement.
        assertNull(shadowOf(show(AboutActivity::class.java, Intent())).nextStartedActivity)

        val prefs = app.getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE)
        // The token is read before signing out, so that the server can afterwards be asked whether
        // it still accepts it.
        val token = prefs.getString("token", "")
        settings.binding.fifthItem.performClick()
        // Sign-in comes back through the launcher, or at once when a request still under way is refused.
        val signIn = next(settings).let { if (it is LaunchActivity) next(it) else it }
        assertTrue(signIn is LoginActivity)
        // Signing out empties the stored phone.
        assertEquals("", prefs.getString("phone", ""))
        // The server ended the session too.
        val info = URL(System.getProperty("cgm.baseUrl") + "app/user/info").openConnection().apply { setRequestProperty("Authorization", "Bearer $token") }
        // The server answers with code 401, so the session ended on its side as well.
        assertTrue(info.getInputStream().reader().readText().contains("\"code\":401"))
    }

    @Test
    fun aSharedPersonsSettingsOpen() {
        val share = open(mineTab("13800001008"), R.id.resetItem) as ShareActivity
        // The server lists two shared people for a new user; the test waits for both rows.
        waitFor("the list") { (share.binding.firstList.adapter?.itemCount ?: 0) == 2 }
        // The share button stays while the list hides the empty-list text.
        assertTrue(share.binding.secondText.isShown)
        // The extra layout is gone while the list has rows.
        assertEquals(View.GONE, share.binding.extraLayout.visibility)
        val person = sharedPerson(share)
        // Tapping the first row selects that person, whose phone is 12345678912, in the view
        // model.
        assertEquals("12345678912", viewModel.selectedResult.value!!.phone)
        assertTrue(person.binding.phoneText.text.isNotEmpty())
    }

    @Test
    fun sharedPersonsSettingsDoneClosesTheScreenWithTheChoicesKept() {
        val share = open(mineTab("13800001011"), R.id.resetItem) as ShareActivity
        waitFor("the list") { (share.binding.firstList.adapter?.itemCount ?: 0) == 2 }
        val person = sharedPerson(share)
        // The current switch state is inverted, so the change is visible whichever state the
        // screen opened in.
        val report = !person.binding.thirdItem.isChecked
        person.binding.thirdItem.isChecked = report
        // actionText is the done button: it finishes the screen and keeps the choice in
        // selectedResult.
        person.binding.actionText.performClick()
        assertTrue(person.isFinishing)
        assertEquals(report, viewModel.selectedResult.value!!.report)
    }

    /** Taps the first person of the share list and returns their settings screen. */
    private fun sharedPerson(share: ShareActivity): ShareSettingActivity {
        // Without a layout pass the list has no view holders, so it is measured and laid out
        // before row 0 is tapped.
        share.binding.firstList.measure(0, 0)
        share.binding.firstList.layout(0, 0, 1080, 1920)
        share.binding.firstList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return next(share) as ShareSettingActivity
    }

    /** Signs a new user in with the code the stub server printed, completes the profile and opens the Mine tab. */
    private fun mineTab(phone: String): UserFragment {
        // The screen signIn ends on is handed to completeProfile.
        completeProfile(signIn(phone))
        // Started again, the app signs in silently and passes on to the main screen.
        val main = restartToMain()
        // Selecting the user item of the bottom bar switches the nav host to the Mine tab. The 50
        // ms idle lets the fragment be created.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.userFragment
        idle(50)
        // The Mine tab is the nav host's primary navigation fragment.
        return main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment as UserFragment
    }

    /** Taps the row [row] of the Mine tab and returns the screen it opens. */
    private fun open(mine: UserFragment, row: Int): Activity {
        // The tap makes the hosting activity start a screen, which next then builds.
        mine.requireView().findViewById<View>(row).performClick()
        return next(mine.requireActivity())
    }

    /** The screens that finished meanwhile are destroyed, as the system would. */
    override fun <T : Activity> show(type: Class<T>, intent: Intent, from: Activity?): T {
        // removeAll doubles as the cleanup. Controllers whose activity is finishing are paused,
        // stopped, destroyed and dropped; the rest stay in screens.
        screens.removeAll { screen -> screen.get().isFinishing.also { if (it) screen.pause().stop().destroy() } }
        // setup takes the new screen through create, start and resume before it is recorded and
        // returned.
        return Robolectric.buildActivity(type, intent).setup().also { screens.add(it) }.get()
    }
}
