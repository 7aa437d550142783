/*
 * Drives the whole app under Robolectric from its launch screen against the stub server: a first
 * sign-in with profile completion and a silent restart, leaving the main screen with two back
 * presses, a password reset, a stored session the server refuses, and a wrong sign-in code.
 * Screens are chained by taking the activity each one started. Server round trips are awaited with
 * waitFor polls, not fixed sleeps. Each test signs in with a phone number no other test uses.
 */
package com.talrivan.cgm

import android.content.Context
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talrivan.cgm.ui.login.CompleteActivity
import com.talrivan.cgm.ui.login.LoginActivity
import com.talrivan.cgm.ui.login.PasswordActivity
import com.talrivan.cgm.ui.realtime.RealTimeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app started from its launcher as a user would, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    @Test
    fun newUserSignsInCompletesProfileAndStartsAgainSilently() {
        val phone = "13800000001"
        val mask = completeProfile(signIn(phone))
        // A freshly completed profile is followed by the wear guide, not by the main screen.
        assertEquals("com.talrivan.cgm.ui.connect.WearGuideActivity", shadowOf(mask).nextStartedActivity.component!!.className)

        // Started again once the profile is saved: the saved phone signs in without the sign-in
        // screen, and the guide, already done, passes on to the main screen.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The launch screen must reach MainActivity in exactly two starts; the cast fails the test
        // if the second start lands anywhere else.
        val main = next(next(launch)) as MainActivity
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertEquals(4, nav.menu.size())
        assertEquals(R.id.mainFragment, nav.selectedItemId)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment is RealTimeFragment)

        // Back once shows a hint; back again within two seconds leaves.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun backTwiceAfterTabTapsLeavesTheApp() {
        // Reading nextStartedActivity takes the pending guide start off Robolectric's queue before
        // the restart.
        shadowOf(completeProfile(signIn("13800000005"))).nextStartedActivity
        val main = restartToMain()
        // The bottom bar drops taps within half a second of the last one.
        for (tab in listOf(R.id.dailyFragment, R.id.userFragment)) {
            // Waiting 600 ms before each tap puts it past the 500 ms window, so neither tap is
            // dropped.
            idle(600)
            main.findViewById<View>(tab)!!.performClick()
        }
        idle(100)
        assertEquals(R.id.userFragment, main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        // Switching tabs does not change the rule: one press keeps the activity, the second
        // finishes it.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun resetPasswordThenSignInWithIt() {
        val phone = "13800000004"
        // The first sign-in creates the account; clearing the session lets a fresh login screen
        // open signed out.
        signIn(phone).viewModel.clearSession()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The mode switch is pressed before the forgot link and before the password field is
        // filled further down, so the screen is in its password mode from here on.
        login.binding.modeSwitch.performClick()
        login.binding.forgotPassword.performClick()
        val reset = next(login) as PasswordActivity
        // The size of out is taken before the code is requested and passed to codeFor, so the code
        // read is this reset's and not the one sent for this phone's earlier sign-in.
        val from = out.size()
        reset.binding.accountInput.setText(phone)
        reset.binding.sendCodeView.performClick()
        waitFor("the reset code") { codeFor(phone, from) != null }
        reset.binding.codeInput.setText(codeFor(phone, from))
        reset.binding.passwordInput.setText("Abcdefg1")
        reset.binding.passwordConfirmInput.setText("Abcdefg1")
        reset.binding.submitButton.performClick()
        waitFor("the reset") { reset.isFinishing }

        login.binding.passwordEdit.setText("Abcdefg1")
        login.binding.agreeCheck.isChecked = true
        // The new password signs in on the same screen, and since this phone's profile was never
        // completed it goes on to CompleteActivity.
        login.binding.loginButton.performClick()
        assertTrue(next(login) is CompleteActivity)
    }

    @Test
    fun refusedSessionReturnsToSignIn() {
        val prefs = app.getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE)
        // commit writes synchronously, so the session is in AuthPrefs before LaunchActivity reads
        // it; the stub server turns down the token "refused".
        prefs.edit().putString("phone", "13800000003").putString("token", "refused").commit()
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        assertTrue(next(launch) is LoginActivity)
        // The refusal also clears the stored phone, which then reads back as the empty default.
        assertEquals("", prefs.getString("phone", ""))
    }

    @Test
    fun wrongCodeKeepsTheUserOnSignInWithTheServersMessage() {
        val login = toSignIn()
        login.binding.phoneInput.setText("13800000002")
        login.binding.sendCodeView.performClick()
        waitFor("the code") { codeFor("13800000002") != null }
        // Guarantees a wrong code: 000000, unless that is the real one, in which case 111111.
        login.binding.codeInput.setText("000000".takeIf { it != codeFor("13800000002") } ?: "111111")
        login.binding.agreeCheck.isChecked = true
        login.binding.loginButton.performClick()
        waitFor("the refusal") { login.binding.errorText.visibility == View.VISIBLE }
        assertTrue(login.binding.errorText.text.isNotEmpty())
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
