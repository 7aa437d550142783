/*
 * Builds single screens directly with Robolectric, without signing in. It checks that each screen
 * finds its layout, views and texts: the health labels for stored codes, the glucose dialogs'
 * titles and pickers, the clock-in periods and the log pages. Where a screen shows the profile,
 * the test writes it into the application's view model before building that screen.
 */
package com.talrivan.cgm

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import adapters.SingleChoiceAdapter
import app.model.UserInfo
import com.talrivan.cgm.ui.user.GluSettingActivity
import com.talrivan.cgm.ui.user.UserHealthActivity
import com.talrivan.cgm.ui.user.clock.FingerClockInActivity
import com.talrivan.cgm.ui.user.clock.InsulinClockInActivity
import com.talrivan.cgm.ui.user.setting.LogcatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Screens that find their layouts, views and texts by the numbers the code writes. */
@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {
    /**
     * The application is looked up on each access. Robolectric gives every test a new application,
     * so each test gets that test's view model.
     */
    private val viewModel get() = (RuntimeEnvironment.getApplication() as MainApplication).viewModel

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    @Test
    fun healthScreenShowsTheStoredTypeComplicationsAndTreatments() {
        // This profile stores health type 1, complication codes "1,2" and treatment code "3".
        viewModel.userInfo.value = UserInfo("1001", "13800000001", 0, "", "", "Ann", "", 0, "1990-01-01", null, null, "", 1, "2000-01", "1,2", "3")
        val health = open(UserHealthActivity::class.java)
        assertEquals("Type 1 diabetes", health.binding.typeText.text.toString())
        // The two complication codes become two labels joined by a full-width semicolon.
        assertEquals("Retinopathy；Nephropathy", health.binding.complicationsText.text.toString())
        assertEquals("Insulin", health.binding.treatmentText.text.toString())
    }

    @Test
    fun glucoseSettingDialogsFindTheirViews() {
        val settings = open(GluSettingActivity::class.java)
        settings.binding.targetLayout.performClick()
        val range = ShadowDialog.getLatestDialog()
        assertEquals("Target range", range.findViewById<TextView>(R.id.textview_title).text.toString())
        // Picker indices count tenths, so index 250 shows 25.0.
        assertEquals("25.0", range.findViewById<NumberPicker>(R.id.numberPicker2).displayedValues[250])
        settings.binding.unitLayout.performClick()
        val unit = ShadowDialog.getLatestDialog()
        assertEquals("Unit", unit.findViewById<TextView>(R.id.textview_title).text.toString())
        // The unit picker offers two units.
        assertEquals(2, unit.findViewById<NumberPicker>(R.id.numberPicker).displayedValues.size)
    }

    @Test
    fun clockInScreensShowTheirOwnLayoutsAndPeriods() {
        viewModel.userInfo.value = UserInfo("1001", "13800000001", 0, "", "", "Ann", "", 0, "1990-01-01", null, null, "", 0, "", "", "")
        val insulin = open(InsulinClockInActivity::class.java)
        insulin.binding.periodGroup.check(R.id.after_dinner)
        // The label read is the text of the radio button that is now checked.
        assertEquals("Night", insulin.findViewById<TextView>(insulin.binding.periodGroup.checkedRadioButtonId).text.toString())
        val finger = open(FingerClockInActivity::class.java)
        val periods = (finger.binding.optionList.adapter as SingleChoiceAdapter).items
        // The finger clock-in list offers these nine periods in order.
        assertEquals(listOf("Fasting", "After breakfast", "Before lunch", "After lunch", "Before dinner", "After dinner", "Before bed", "Night", "Random"), periods)
    }

    @Test
    fun logPagesOpen() {
        val logs = open(LogcatActivity::class.java)
        val pager = logs.findViewById<ViewPager2>(R.id.viewPager)
        for (page in 1..2) {
            // Each page is selected without scrolling, and the main looper is idled so its
            // fragment gets created.
            pager.setCurrentItem(page, false)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Pages 0, 1 and 2 each host a fragment with the shared list view.
        assertEquals(3, logs.supportFragmentManager.fragments.count { it.view?.findViewById<View>(R.id.rv_no_data) != null })
    }
}
