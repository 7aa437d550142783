/*
 * Drives the clock-in diary under Robolectric against the stub server, one signed-in user per
 * test, from the Mine tab through the add sheet, each editor and its pickers, to the day list and
 * its calendar. diary() signs in, opens the day list and waits for its data; add() opens an editor
 * from the "+" sheet. show() builds each screen and records its controller and opener in two maps,
 * and back() uses those maps to close the top screen, bring its opener back and hand over the
 * result. back() therefore works only on screens built by show() with an opener. The rows(),
 * click() and texts() helpers first lay out lists at a fixed size so their rows exist, then read
 * or tap the visible TextViews.
 */
package com.talrivan.cgm

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talrivan.cgm.ui.user.clock.AddFoodActivity
import com.talrivan.cgm.ui.user.clock.AddMedicineActivity
import com.talrivan.cgm.ui.user.clock.ClockInRecordActivity
import com.talrivan.cgm.ui.user.clock.DietAnalysisActivity
import com.talrivan.cgm.ui.user.clock.DietClockInActivity
import com.talrivan.cgm.ui.user.clock.FingerClockInActivity
import com.talrivan.cgm.ui.user.clock.InsulinClockInActivity
import com.talrivan.cgm.ui.user.clock.InsulinTypeActivity
import com.talrivan.cgm.ui.user.clock.MedicineClockInActivity
import com.talrivan.cgm.ui.user.clock.SearchFoodActivity
import com.talrivan.cgm.ui.user.clock.SearchMedicineActivity
import com.talrivan.cgm.ui.user.clock.SportClockInActivity
import com.talrivan.cgm.ui.user.clock.SportTypeActivity
import com.talrivan.cgm.ui.views.CustomCalendarView
import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The clock-in diary as a signed-in user reaches it: the Mine tab's "Clock-in records" row, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ClockInTest : AppTest() {
    @Before
    fun start() {
        AppTest.forgetFileProviderRoots()
    }

    @Test
    fun eachTypeOfTheAddSheetOpensItsEditor() {
        // Each test signs in with a phone number of its own, so its records belong to a user no
        // other test touches.
        val records = diary("13800000101")
        // Maps each add-sheet entry's view id to the editor class it must open; mapOf keeps this
        // order, so the editors open one after another as listed.
        val editors = mapOf(
            R.id.diet_selection to DietClockInActivity::class.java,
            R.id.sport_selection to SportClockInActivity::class.java,
            R.id.medicne_selection to MedicineClockInActivity::class.java,
            R.id.insulin_selection to InsulinClockInActivity::class.java,
            R.id.finger_selection to FingerClockInActivity::class.java
        )
        for ((entry, editor) in editors) {
            val opened = add(records, entry)
            assertEquals(editor, opened.javaClass)
            // The 100 ms idle lets an editor that closes itself right after starting be caught by
            // the next assertion.
            idle(100)
            assertFalse(opened.isFinishing)
            // Going back returns to the day list, so the next add() starts from the "+" button
            // again.
            back(opened)
        }
    }

    @Test
    fun mealWithItsTypeAndAPickedFoodIsListedAndItsLinkShowsTheServersAnalysis() {
        val records = diary("13800000102")
        val diet = add(records, R.id.diet_selection) as DietClockInActivity
        assertEquals("Meal", diet.binding.titleText.text.toString())
        // Matches a "MM-dd HH:mm" time such as "03-07 12:05"; the shown text is the failure
        // message.
        assertTrue(diet.binding.timeText.text.toString(), diet.binding.timeText.text.matches(Regex("\\d\\d-\\d\\d \\d\\d:\\d\\d")))
        // The second meal type is the one the day list later shows as "Lunch".
        diet.binding.mealTypeGroup.check(R.id.mealTypeButton2)
        diet.binding.foodLayout.performClick()
        val foods = next(diet) as AddFoodActivity
        // The elvis binds tighter than the comparison, so a list with no adapter yet counts as 0
        // items and the wait goes on.
        waitFor("the server's foods") { foods.binding.dataList.adapter?.itemCount ?: 0 > 0 }
        click(foods.binding.dataList, "米饭")
        // Picking a food opens an amount dialog; 150 confirmed there puts one entry in the
        // picker's count.
        val amount = ShadowDialog.getLatestDialog()
        amount.findViewById<EditText>(R.id.dialog_input_content).setText("150")
        amount.findViewById<View>(R.id.dialog_btn_confirm).performClick()
        assertEquals("1", foods.binding.countText.text.toString())
        // The same food again, then removed from the meal: only the tapped entry goes.
        click(foods.binding.dataList, "米饭")
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.dialog_input_content).setText("100")
            findViewById<View>(R.id.dialog_btn_confirm).performClick()
        }
        // If this click finishes the picker, back() skips the back press and only hands the
        // picker's result to the editor.
        foods.binding.searchText.performClick()
        back(foods)
        // Both portions are kept as separate rows in the order they were picked, 150 g first.
        assertEquals(listOf("米饭 150g", "米饭 100g"), rows(diet.binding.foodList))
        // Row 1 is the 100 g portion; its right icon removes only that row.
        diet.binding.foodList.getChildAt(1).findViewById<View>(R.id.right_icon).performClick()
        assertEquals(listOf("米饭 150g"), rows(diet.binding.foodList))

        // A photo from the album: read through its content uri, uploaded, and kept with the meal.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        diet.binding.addImageLayout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_open_album).performClick()
        // The album request is taken from the shadow so its intent can route the picked result
        // back to the editor.
        val album = shadowOf(diet).nextStartedActivityForResult
        val picked = Uri.parse("content://media/external/images/media/7")
        // The content resolver hands out the PNG bytes for this uri, as a gallery provider would.
        shadowOf(diet.contentResolver).registerInputStream(picked, ByteArrayInputStream(picture()))
        shadowOf(diet).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(picked))
        waitFor("the uploaded photo") { diet.binding.imageList.adapter?.itemCount == 1 }

        diet.binding.submitText.performClick()
        waitFor("the saved meal") { diet.isFinishing }
        back(diet)
        // The meal reaches the list only after back() has restarted the day list and delivered the
        // editor's result.
        waitFor("the listed meal") { rows(records.binding.recyclerView).isNotEmpty() }
        assertTrue(rows(records.binding.recyclerView).single(), rows(records.binding.recyclerView).single().contains("Lunch 米饭 150g"))
        // The row's own nested image list holds the one uploaded photo.
        assertEquals(1, records.binding.recyclerView.getChildAt(0).findViewById<RecyclerView>(R.id.image_list).adapter!!.itemCount)

        // The row's link is found by its exact text, taken from the same string resource the list
        // uses.
        click(records.binding.recyclerView, records.getString(R.string.clock_in_meal_analysis))
        val analysis = next(records) as DietAnalysisActivity
        waitFor("the server's analysis") { analysis.binding.foodsText.text.isNotEmpty() }
        // The server sends the amount back as 150.0 with the unit 克, not as it was entered.
        assertEquals("米饭 150.0克", analysis.binding.foodsText.text.toString())
        assertTrue(analysis.binding.timeText.text.toString(), analysis.binding.timeText.text.endsWith(" Meal"))
        // With no value before the meal, the analysis shows "--".
        assertEquals("--", analysis.binding.beforeMealValue.text.toString())
        // Compared as a set, so the order of the chart's limit lines does not matter.
        assertEquals(setOf("3.9", "10.0"), analysis.binding.chart.axisLeft.limitLines.map { it.label }.toSet())
        // Closing the analysis also clears the view model's error message (ClearLiveDataJob).
        analysis.viewModel.errorMessage.value = "stale"
        back(analysis)
        // The message is set to "stale" just before closing, so only closing the analysis can turn
        // it to null.
        waitFor("the cleared message") { analysis.viewModel.errorMessage.value == null }
    }

    @Test
    fun fingerPrickValueWithItsPeriodAndPhotoIsListedMarkedOnTheCalendarAndDeletedAndAnEmptyValueIsRefused() {
        val records = diary("13800000103")
        val finger = add(records, R.id.finger_selection) as FingerClockInActivity
        // With the value still empty, submitting only shows the Physical_index toast.
        finger.binding.submitText.performClick()
        assertEquals(finger.getString(R.string.Physical_index), ShadowToast.getTextOfLatestToast())
        idle(100)
        // After 100 ms the editor is still open, so the refused value did not close it.
        assertFalse(finger.isFinishing)

        // A photo from the camera, which writes it to the file the app shares with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        finger.binding.optionsContainer.performClick()
        // In this sheet the btnBluetoothOption entry is the one that starts the image capture, as
        // the next two assertions show.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnBluetoothOption).performClick()
        val camera = shadowOf(finger).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The capture is told to write into a uri of the app's own file provider.
        assertEquals("com.talrivan.cgm.fileprovider", camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.authority)
        // No camera runs here, so the test writes the PNG to the editor's imagePath itself; that
        // path is set once the capture has been started, hence the !!.
        File(finger.imagePath!!).writeBytes(picture())
        // The capture answers OK with no data; the editor must read the picture from the file.
        shadowOf(finger).receiveResult(camera.intent, Activity.RESULT_OK, null)
        waitFor("the uploaded photo") { finger.binding.imageList.adapter?.itemCount == 1 }

        click(finger.binding.optionList, "Before lunch")
        finger.binding.valueInput.setText("6")
        finger.binding.submitText.performClick()
        waitFor("the saved value") { finger.isFinishing }
        back(finger)
        waitFor("the listed value") { rows(records.binding.recyclerView).isNotEmpty() }
        // The 6 entered reads "6.0 mmol/L" in the list.
        assertTrue(rows(records.binding.recyclerView).single(), rows(records.binding.recyclerView).single().contains("Before lunch 6.0 mmol/L"))

        // The month calendar marks the day once the server has told which days hold records.
        records.binding.calendarButton.performClick()
        // Today as the day's zero timestamp from getZeroTimestampByCalendar, the form in which
        // eventDates is checked.
        val today = getZeroTimestampByCalendar(System.currentTimeMillis())
        // Polls for up to 10 s, idling the main looper and sleeping 20 ms each round; check throws
        // IllegalStateException once the time is up.
        val end = System.currentTimeMillis() + 10_000
        while (records.viewModel.eventDates.value?.contains(today) != true) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the marked days" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Gives the popup time to show before it is read.
        idle(500)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val calendar = popup.contentView.findViewById<CustomCalendarView>(R.id.calendar)
        // The popup's calendar is measured and laid out at 1080 by 1080 so it has a size to draw
        // into.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        calendar.layout(0, 0, 1080, 1080)
        val circles = mutableListOf<Pair<Float, Float>>()
        // The canvas records each circle's x centre and radius instead of drawing it.
        calendar.draw(object : Canvas(Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888)) {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
                circles += cx to radius
            }
        })
        // The selected day (today) is a large circle; the mark is a small dot in its column.
        val (selected, marks) = circles.partition { it.second > 2f * records.resources.displayMetrics.density }
        // single() requires exactly one selection circle and one mark, and both share the same x,
        // so the mark sits in today's column.
        assertEquals(selected.single().first, marks.single().first)
        // Paging to the previous month and back asks again for the days of the month shown.
        fun tap(x: Float) = calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10f, 0))
        tap(10f)
        waitFor("the previous month's days") { records.viewModel.eventDates.value?.contains(today) == false }
        tap(1070f)
        waitFor("this month's days again") { records.viewModel.eventDates.value?.contains(today) == true }
        popup.dismiss()

        // The row opens the record again, whose delete, once confirmed, empties the day.
        click(records.binding.recyclerView, "Before lunch")
        val saved = next(records) as FingerClockInActivity
        // A saved 6 reopens in mmol/L as "6.0".
        assertEquals("6.0", saved.binding.valueInput.text.toString())
        saved.binding.deleteIcon.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the deleted value") { saved.isFinishing }
        back(saved)
        // With its only record gone, the day list shows its empty view.
        waitFor("the emptied day") { records.binding.emptyView.visibility == View.VISIBLE }
        // The delete's answer was cleared as the editor closed, so the next editor stays open.
        val again = add(records, R.id.finger_selection)
        idle(100)
        assertFalse(again.isFinishing)
    }

    @Test
    fun aListedRecordReopensAsTheEditorTakesItAndChangedIsSavedOverIt() {
        val records = diary("13800000112")
        val finger = add(records, R.id.finger_selection) as FingerClockInActivity
        click(finger.binding.optionList, "Before lunch")
        finger.binding.valueInput.setText("6.4")
        finger.binding.submitText.performClick()
        waitFor("the saved value") { finger.isFinishing }
        back(finger)
        waitFor("the listed value") { rows(records.binding.recyclerView).isNotEmpty() }

        // Reopened, it reads as entered and, saved unchanged, stays 115.2 mg/dL on the server.
        click(records.binding.recyclerView, "Before lunch")
        val same = next(records) as FingerClockInActivity
        assertEquals("6.4", same.binding.valueInput.text.toString())
        // Submitting without a change must keep the stored value as it was.
        same.binding.submitText.performClick()
        waitFor("the value saved again") { same.isFinishing }
        back(same)
        // The saved sign-in token and the cgm.baseUrl system property let the test ask the stub
        // server directly.
        val token = RuntimeEnvironment.getApplication().getSharedPreferences("AuthPrefs", 0).getString("token", "")
        // From 0 to Long.MAX_VALUE, the range spans every record of the user.
        val list = java.net.URL(System.getProperty("cgm.baseUrl") + "app/action/list?startTime=0&endTime=${Long.MAX_VALUE}")
            .openConnection().apply { setRequestProperty("Authorization", "Bearer $token") }
        // 115.2 is 6.4 × 18, the mg/dL value the server keeps for 6.4 mmol/L; resaving unchanged
        // must leave it as it is.
        assertTrue(list.getInputStream().reader().readText().contains("115.2"))

        // In mg/dL it reopens as a whole number, and a changed one is saved over it.
        viewModel.updateSetting(com.google.gson.JsonObject().apply { addProperty("unit", 1) })
        waitFor("mg/dL") { viewModel.actionTypeInfo.value?.unit == 1 }
        click(records.binding.recyclerView, "Before lunch")
        val saved = next(records) as FingerClockInActivity
        // 115.2 mg/dL reopens as the whole number "115".
        assertEquals("115", saved.binding.valueInput.text.toString())
        saved.binding.valueInput.setText("126")
        saved.binding.submitText.performClick()
        waitFor("the changed value") { saved.isFinishing }
        back(saved)
        // singleOrNull keeps waiting while the list is empty or holds more than one row.
        waitFor("the listed change") { rows(records.binding.recyclerView).singleOrNull()?.contains("Before lunch 126") == true }
        click(records.binding.recyclerView, "Before lunch")
        val again = next(records) as FingerClockInActivity
        // 126 entered in mg/dL reopens as 126, with no rounding drift.
        assertEquals("126", again.binding.valueInput.text.toString())
        again.binding.submitText.performClick()
        waitFor("the unchanged value saved") { again.isFinishing }
    }

    @Test
    fun insulinMedicineAndSportAreSavedWithTheirPickedNamesAndListed() {
        // Each picker waits for its server items.
        val records = diary("13800000104")
        val insulin = add(records, R.id.insulin_selection) as InsulinClockInActivity
        insulin.binding.insulinNameLayout.performClick()
        val insulins = next(insulin) as InsulinTypeActivity
        // Each picker is used only once its list holds the wanted name.
        waitFor("the server's insulins") { rows(insulins.binding.typeList).any { "门冬胰岛素" in it } }
        click(insulins.binding.typeList, "门冬胰岛素")
        // The pick is confirmed here, and back() hands it to the editor.
        insulins.binding.saveText.performClick()
        back(insulins)
        insulin.binding.doseInput.setText("8")
        insulin.binding.periodGroup.check(R.id.before_breakfast)
        // Dose 8 and the before-breakfast period are listed later as "Before breakfast 门冬胰岛素 8U".
        insulin.binding.saveText.performClick()
        waitFor("the saved insulin") { insulin.isFinishing }
        back(insulin)

        val medicine = add(records, R.id.medicne_selection) as MedicineClockInActivity
        medicine.binding.addLayout.performClick()
        val medicines = next(medicine) as AddMedicineActivity
        waitFor("the server's medicines") { rows(medicines.binding.dataList).any { "二甲双胍" in it } }
        click(medicines.binding.dataList, "二甲双胍")
        // The medicine's dose is entered in the same input dialog as a food's amount; 500 is
        // listed later as "500mg".
        val dose = ShadowDialog.getLatestDialog()
        dose.findViewById<EditText>(R.id.dialog_input_content).setText("500")
        dose.findViewById<View>(R.id.dialog_btn_confirm).performClick()
        medicines.binding.searchText.performClick()
        back(medicines)
        medicine.binding.periodGroup.check(R.id.breakfastBtn)
        medicine.binding.saveText.performClick()
        waitFor("the saved medicine") { medicine.isFinishing }
        back(medicine)

        val sport = add(records, R.id.sport_selection) as SportClockInActivity
        sport.binding.classifyLayout.performClick()
        val sports = next(sport) as SportTypeActivity
        waitFor("the server's sports") { rows(sports.binding.databaseList).any { "慢跑" in it } }
        click(sports.binding.databaseList, "慢跑")
        sports.binding.btnConfirm.performClick()
        back(sports)
        sport.binding.durationInput.setText("30")
        // No save button is pressed for the sport; the editor is awaited to finish after the
        // start-time tap.
        sport.binding.startTimeText.performClick()
        waitFor("the saved sport") { sport.isFinishing }
        back(sport)

        // Waits until exactly three rows show, one for each record saved above.
        waitFor("the three listed records") { rows(records.binding.recyclerView).size == 3 }
        // All rows are joined so any failure message shows the whole list.
        val listed = rows(records.binding.recyclerView).joinToString("\n")
        assertTrue(listed, listed.contains("Before breakfast 门冬胰岛素 8U"))
        assertTrue(listed, listed.contains("Before breakfast 二甲双胍 500mg"))
        assertTrue(listed, listed.contains("慢跑 30分钟"))
    }

    @Test
    fun foodAndMedicineSearchesFindByNameAndReturnThePickedItemWithItsAmount() {
        val records = diary("13800000105")
        val diet = add(records, R.id.diet_selection) as DietClockInActivity
        diet.binding.foodLayout.performClick()
        val foods = next(diet) as AddFoodActivity
        waitFor("the server's foods") { foods.binding.dataList.adapter?.itemCount ?: 0 > 0 }
        foods.binding.searchLayout.performClick()
        val foodSearch = next(foods) as SearchFoodActivity
        foodSearch.binding.searchInput.setText("米")
        // The search runs from the keyboard's search action, and its result is checked right away
        // with no wait.
        foodSearch.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("米饭"), rows(foodSearch.binding.resultList))
        click(foodSearch.binding.resultList, "米饭")
        // A search result's amount goes through a bottom sheet with other ids than the picker's
        // dialog.
        amount("150")
        back(foodSearch)
        // The pick made in the search shows up in the food picker's count once back() has returned
        // to it.
        assertEquals("1", foods.binding.countText.text.toString())
        back(foods)
        back(diet)

        val medicine = add(records, R.id.medicne_selection) as MedicineClockInActivity
        medicine.binding.addLayout.performClick()
        val medicines = next(medicine) as AddMedicineActivity
        waitFor("the server's medicines") { rows(medicines.binding.dataList).any { "二甲双胍" in it } }
        medicines.binding.searchLayout.performClick()
        val medicineSearch = next(medicines) as SearchMedicineActivity
        medicineSearch.binding.searchInput.setText("双胍")
        // The medicine search is started by its icon instead of the keyboard action.
        medicineSearch.binding.searchIcon.performClick()
        assertEquals(listOf("二甲双胍"), rows(medicineSearch.binding.resultList))
        click(medicineSearch.binding.resultList, "二甲双胍")
        amount("2")
        back(medicineSearch)
        assertEquals("1", medicines.binding.countText.text.toString())
    }

    @Test
    fun fingerPrickTakesDecimalsInMmolAndWholeNumbersInMgDl() {
        val records = diary("13800000106")
        val finger = add(records, R.id.finger_selection) as FingerClockInActivity
        // A lone point is no value: refused as an empty one is, with no crash.
        finger.binding.valueInput.setText(".")
        finger.binding.submitText.performClick()
        assertEquals(finger.getString(R.string.Physical_index), ShadowToast.getTextOfLatestToast())
        finger.binding.valueInput.setText("6.4")
        finger.binding.submitText.performClick()
        waitFor("the saved value") { finger.isFinishing }
        back(finger)
        waitFor("the listed value") { rows(records.binding.recyclerView).isNotEmpty() }
        // In mmol/L a decimal such as 6.4 is kept and listed with its point.
        assertTrue(rows(records.binding.recyclerView).single(), rows(records.binding.recyclerView).single().contains("6.4 mmol/L"))

        // The same value in mg/dL, the unit the settings keep as 1, is refused. The unit is saved on
        // the server (as the settings' unit dialog does), so a settings reload still brings mg/dL.
        viewModel.updateSetting(com.google.gson.JsonObject().apply { addProperty("unit", 1) })
        waitFor("mg/dL") { viewModel.actionTypeInfo.value?.unit == 1 }
        val mgdl = add(records, R.id.finger_selection) as FingerClockInActivity
        mgdl.binding.valueInput.setText("6.4")
        mgdl.binding.submitText.performClick()
        // In mg/dL 6.4 is refused with please_input_number, and the editor stays open.
        assertEquals(mgdl.getString(R.string.please_input_number), ShadowToast.getTextOfLatestToast())
        idle(100)
        assertFalse(mgdl.isFinishing)
    }

    @Test
    fun fingerPrickScreenShowsNoNull() {
        val finger = add(diary("13800000107"), R.id.finger_selection) as FingerClockInActivity
        idle(100)
        // texts() reads only visible views, so hidden placeholders are not counted.
        val shown = texts(finger.window.decorView)
        assertFalse(shown.toString(), shown.any { "null" in it })
    }

    @Test
    fun insulinAndMedicineEditorsNameThePeriodsAsTheListDoes() {
        val records = diary("13800000108")
        // The exact labels and their order the list uses for the four periods.
        val listed = listOf("Before breakfast", "After breakfast", "Before dinner", "Night")
        val insulin = add(records, R.id.insulin_selection) as InsulinClockInActivity
        // texts() also reads buttons, which are TextViews, so this compares the group's visible
        // period labels in child order.
        assertEquals(listed, texts(insulin.binding.periodGroup))
        back(insulin)
        val medicine = add(records, R.id.medicne_selection) as MedicineClockInActivity
        assertEquals(listed, texts(medicine.binding.periodGroup))
    }

    @Test
    fun exerciseDeleteAsksAboutDeleting() {
        val records = diary("13800000109")
        val sport = add(records, R.id.sport_selection) as SportClockInActivity
        sport.binding.classifyLayout.performClick()
        val sports = next(sport) as SportTypeActivity
        waitFor("the server's sports") { rows(sports.binding.databaseList).any { "慢跑" in it } }
        click(sports.binding.databaseList, "慢跑")
        sports.binding.btnConfirm.performClick()
        back(sports)
        sport.binding.startTimeText.performClick()
        waitFor("the saved sport") { sport.isFinishing }
        back(sport)
        waitFor("the listed sport") { rows(records.binding.recyclerView).isNotEmpty() }
        click(records.binding.recyclerView, "慢跑")
        val saved = next(records) as SportClockInActivity
        // On a reopened sport the sport icon starts the delete.
        saved.binding.sportIcon.performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        // All visible texts of the dialog are joined, so the word may stand in its title or its
        // message.
        val question = texts(ask.window!!.decorView).joinToString(" ")
        assertTrue(question, question.contains("Delete"))
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the deleted sport") { saved.isFinishing }
        back(saved)
        waitFor("the emptied day") { records.binding.emptyView.visibility == View.VISIBLE }
    }

    @Test
    fun eachPickerOpensOnItsOwnItems() {
        // Each picker is looked at as it starts, before the server answers it.
        val records = diary("13800000110")
        val medicine = add(records, R.id.medicne_selection) as MedicineClockInActivity
        medicine.binding.addLayout.performClick()
        val medicines = next(medicine) as AddMedicineActivity
        waitFor("the server's medicines") { rows(medicines.binding.dataList).any { "二甲双胍" in it } }
        back(medicines)
        back(medicine)
        val insulin = add(records, R.id.insulin_selection) as InsulinClockInActivity
        insulin.binding.insulinNameLayout.performClick()
        // The picker is built from the started intent but only created and started, not resumed,
        // so its list is read before the server can answer.
        val insulins = Robolectric.buildActivity(InsulinTypeActivity::class.java, shadowOf(insulin).nextStartedActivity).create().start()
        // The insulin picker must not show the medicines loaded by the picker opened just before.
        assertFalse(rows(insulins.get().binding.typeList).any { "二甲双胍" in it })
        // This screen was not built by show(), so back() cannot close it and it is torn down by
        // hand.
        insulins.stop().destroy()
        back(insulin)

        val diet = add(records, R.id.diet_selection) as DietClockInActivity
        diet.binding.foodLayout.performClick()
        val foods = next(diet) as AddFoodActivity
        waitFor("the server's foods") { rows(foods.binding.dataList).any { "米饭" in it } }
        back(foods)
        back(diet)
        val sport = add(records, R.id.sport_selection) as SportClockInActivity
        sport.binding.classifyLayout.performClick()
        val sports = Robolectric.buildActivity(SportTypeActivity::class.java, shadowOf(sport).nextStartedActivity).create().start()
        assertFalse(rows(sports.get().binding.databaseList).any { "米饭" in it })
        sports.stop().destroy()
    }

    @Test
    fun timePickersOfferHours00To23AndMinutes00To59AndSaveTheTimePicked() {
        val finger = add(diary("13800000111"), R.id.finger_selection) as FingerClockInActivity
        // The time is captured before the picker opens, to compare with its highest hour and
        // minute.
        val now = LocalDateTime.now()
        finger.binding.timeText.performClick()
        var picker = ShadowDialog.getLatestDialog()
        // Today offers the hours up to the present one and, in it, the minutes up to the present one (at :00 that is "00").
        val hours = picker.findViewById<NumberPicker>(R.id.np_hour)
        // Hours always start at "00".
        assertEquals("00", hours.displayedValues.first())
        // Today's last hour is the present one, at 14:37 it is "14", and with it the last minute
        // is "37".
        assertEquals("%02d".format(now.hour), hours.displayedValues[hours.maxValue])
        assertEquals("%02d".format(now.minute), picker.findViewById<NumberPicker>(R.id.np_minute).let { it.displayedValues[it.maxValue] })
        hours.value = 0
        picker.findViewById<NumberPicker>(R.id.np_minute).value = 0
        picker.findViewById<View>(R.id.tvSure).performClick()
        // The picked 00:00 shows after the date part of the time text.
        assertTrue(finger.binding.timeText.text.toString(), finger.binding.timeText.text.endsWith(" 00:00"))

        // An earlier day (the year's first, unless that is today) offers the whole day up to 23:59.
        if (now.dayOfYear > 1) {
            finger.binding.timeText.performClick()
            picker = ShadowDialog.getLatestDialog()
            // scroll() tells the pickers' listeners, so the hour and minute ranges are rebuilt for
            // the earlier day; without that, 23 and 59 could lie out of range.
            scroll(picker.findViewById(R.id.np_month), 0)
            scroll(picker.findViewById(R.id.np_day), 0)
            picker.findViewById<NumberPicker>(R.id.np_hour).value = 23
            picker.findViewById<NumberPicker>(R.id.np_minute).value = 59
            picker.findViewById<View>(R.id.tvSure).performClick()
            // Month index 0 and day index 0 give January 1st.
            assertEquals("01-01 23:59", finger.binding.timeText.text.toString())
        }
        finger.binding.valueInput.setText("6")
        finger.binding.submitText.performClick()
        // The time is read from the view model right after the submit, before the editor finishes,
        // and formatted as shown.
        val saved = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(finger.viewModel.clockInData.value!!.actionTime)
        assertEquals(finger.binding.timeText.text.toString(), saved)
        waitFor("the saved value") { finger.isFinishing }
    }

    @Test
    fun diaryOpenedBeforeTheSettingsArriveShowsTheDayListOnceTheyCome() {
        completeProfile(signIn("13800000161"))
        val main = restartToMain()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.userFragment
        idle(100)
        // The settings are awaited first so that clearing them below is not undone by their late
        // arrival.
        waitFor("the settings") { viewModel.actionTypeInfo.value != null }
        // As straight after sign-in: the settings are not loaded yet when the diary opens.
        viewModel.actionTypeInfo.value = null
        main.findViewById<View>(R.id.profileItem).performClick()
        val records = next(main) as ClockInRecordActivity
        waitFor("the day's records") { viewModel.refreshSignal.value != null }
        // While the settings are missing, the day list gets no adapter even though its records
        // were fetched.
        assertEquals(null, records.binding.recyclerView.adapter)
        // After the user id is set again, the list is awaited to get its adapter.
        viewModel.setUserId(viewModel.userInfo.value!!.userId)
        waitFor("the day list") { records.binding.recyclerView.adapter != null }
        // A new user has no records, so the list comes up empty.
        assertEquals(View.VISIBLE, records.binding.emptyView.visibility)
    }

    /** Turns [picker] to [value] as a user's scroll does, telling its listener. */
    private fun scroll(picker: NumberPicker, value: Int) {
        // A plain value setter does not tell the picker's listener; the private setValueInternal
        // with true does, as a user's scroll would.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(picker, value, true)
    }

    /** A new user signs in, completes the profile, starts the app again and opens the diary from the Mine tab. */
    private fun diary(phone: String): ClockInRecordActivity {
        completeProfile(signIn(phone))
        val main = restartToMain()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.userFragment
        // The tab switch is idled before its profile row is looked up and tapped.
        idle(100)
        main.findViewById<View>(R.id.profileItem).performClick()
        val records = next(main) as ClockInRecordActivity
        // Both the records signal and the settings must be there before the list is used.
        waitFor("the day's records") { main.viewModel.refreshSignal.value != null && main.viewModel.actionTypeInfo.value != null }
        return records
    }

    /** "+" on the day list, then the sheet's entry [entry]: the editor it opens. */
    private fun add(records: ClockInRecordActivity, entry: Int): Activity {
        records.binding.addButton.performClick()
        // The sheet is the latest dialog, and the entry is found in it by its view id.
        ShadowDialog.getLatestDialog().findViewById<View>(entry).performClick()
        return next(records)
    }

    /** The texts of [list]'s rows, as shown. */
    private fun rows(list: RecyclerView): List<String> {
        // Without a layout pass the RecyclerView has no child views to read; only rows that fit in
        // 1920 px are counted.
        layOut(list)
        // Each row's visible texts are joined by spaces, so a row showing "Lunch" next to "米饭
        // 150g" reads "Lunch 米饭 150g".
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }
    }

    /** Enters [value] in the amount sheet of a search result and confirms it. */
    private fun amount(value: String) {
        val sheet = ShadowDialog.getLatestDialog()
        // These ids belong to the search results' amount sheet, not to the pickers' input dialog.
        sheet.findViewById<EditText>(R.id.user_bottom_dialog_edit).setText(value)
        sheet.findViewById<View>(R.id.user_bottom_dialog_ok).performClick()
    }

    /** A small picture, as a camera or the album gives it. */
    private fun picture(): ByteArray =
        ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    /** Lays [list] out as the screen would and clicks its item that shows [text]. */
    private fun click(list: RecyclerView, text: String) {
        layOut(list)
        // A depth-first search in child order that stops at the first TextView whose text equals
        // the given one exactly, not merely containing it.
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // With no match, the failure lists the rows that were shown.
        var target: View = find(list) ?: throw AssertionError("no \"$text\" in ${rows(list)}")
        // Climbs from the text up to the first ancestor that has a click listener, such as the row
        // itself; if none has one, the cast fails once the top is passed.
        while (!target.hasOnClickListeners()) target = target.parent as View
        target.performClick()
    }

    private fun layOut(list: RecyclerView) {
        // A fixed 1080 by 1920 exact size, as a phone screen, so lists lay out the same in every
        // test.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    private fun texts(view: View): List<String> = when {
        // A view that is not VISIBLE hides its whole subtree, so its texts are skipped.
        view.visibility != View.VISIBLE -> emptyList()
        // Empty texts are dropped, so blank labels and inputs add nothing.
        view is TextView -> listOfNotNull(view.text.takeIf { it.isNotEmpty() }?.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Controllers by activity, so back() can drive the lifecycle of each screen that show() built.
     */
    private val screens = mutableMapOf<Activity, ActivityController<out Activity>>()
    /**
     * For each screen, the one that opened it and the intent it was started with, used to route
     * its result back.
     */
    private val openers = mutableMapOf<Activity, Pair<Activity, Intent>>()

    /** The screen is set on top of the task, and [from] stops under it. */
    override fun <T : Activity> show(type: Class<T>, intent: Intent, from: Activity?): T {
        // The opener is paused and stopped as on a real device; one not built by show() is left as
        // it is.
        from?.let { screens[it]?.pause()?.stop() }
        // setup() takes the new screen through create, start and resume and makes it visible.
        val controller = Robolectric.buildActivity(type, intent).setup()
        screens[controller.get()] = controller
        // Only screens opened from another get an opener entry, which back() requires.
        from?.let { openers[controller.get()] = it to intent }
        return controller.get()
    }

    /** [screen] closes (back, unless it finished itself) and the screen that opened it comes back with its result. */
    private fun back(screen: Activity): Activity {
        // A screen that finished itself, such as after a save, gets no back press; otherwise the
        // back press must finish it.
        if (!screen.isFinishing) screen.onBackPressed()
        assertTrue(screen.isFinishing)
        // The !! fails for a screen that show() did not build.
        screens.remove(screen)!!.pause().stop().destroy()
        val (under, intent) = openers.remove(screen)!!
        // The opener restarts, takes the result and only then resumes, the order Android uses for
        // a result.
        screens[under]?.restart()
        // The start intent matches the result to its request, and the closed screen's result code
        // and data are passed on.
        shadowOf(under).receiveResult(intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        screens[under]?.resume()
        return under
    }
}
