package com.talrivan.cgm

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.startup.InitializationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talrivan.cgm.ui.login.CompleteActivity
import com.talrivan.cgm.ui.login.LoginActivity
import com.talrivan.cgm.ui.login.PasswordActivity
import com.talrivan.cgm.ui.realtime.RealTimeFragment
import com.talrivan.stub.server.StubServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The app started from its launcher as a user would, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val out = ByteArrayOutputStream()
    private val console = System.out

    @Before
    fun start() {
        startStubServer()
        // Robolectric runs no bound services; Room's multi-instance invalidation service is left unbound.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        System.setOut(PrintStream(out, true))
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.talrivan.cgm.androidx-startup")
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
    }

    @After
    fun restoreConsole() {
        System.setOut(console)
    }

    @Test
    fun newUserSignsInCompletesProfileAndStartsAgainSilently() {
        val phone = "13800000001"
        val login = signIn(phone)
        val complete = next(login) as CompleteActivity
        complete.binding.nickNameEdit.setText("Ann")
        complete.binding.nextButton.performClick()
        complete.binding.submitButton.performClick()
        val mask = next(complete) as MaskActivity
        mask.findViewById<View>(R.id.textView).performClick()
        assertEquals("com.talrivan.cgm.ui.connect.WearGuideActivity", shadowOf(mask).nextStartedActivity.component!!.className)

        // Started again once the profile is saved: the saved phone signs in without the sign-in
        // screen, and the guide, already done, passes on to the main screen.
        waitFor("the saved profile") { login.viewModel.userInfo.value?.drType == 0 }
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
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
    fun resetPasswordThenSignInWithIt() {
        val phone = "13800000004"
        signIn(phone).viewModel.clearSession()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.binding.o.performClick()
        login.binding.x.performClick()
        val reset = next(login) as PasswordActivity
        val from = out.size()
        reset.binding.accountInput.setText(phone)
        reset.binding.sendCodeView.performClick()
        waitFor("the reset code") { codeFor(phone, from) != null }
        reset.binding.codeInput.setText(codeFor(phone, from))
        reset.binding.passwordInput.setText("Abcdefg1")
        reset.binding.h.setText("Abcdefg1")
        reset.binding.submitButton.performClick()
        waitFor("the reset") { reset.isFinishing }

        login.binding.passwordEdit.setText("Abcdefg1")
        login.binding.p.isChecked = true
        login.binding.q.performClick()
        assertTrue(next(login) is CompleteActivity)
    }

    @Test
    fun refusedSessionReturnsToSignIn() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE)
        prefs.edit().putString("phone", "13800000003").putString("token", "refused").commit()
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        assertTrue(next(launch) is LoginActivity)
        assertEquals("", prefs.getString("phone", ""))
    }

    @Test
    fun wrongCodeKeepsTheUserOnSignInWithTheServersMessage() {
        val login = toSignIn()
        login.binding.phoneInput.setText("13800000002")
        login.binding.sendCodeView.performClick()
        waitFor("the code") { codeFor("13800000002") != null }
        login.binding.codeInput.setText("000000".takeIf { it != codeFor("13800000002") } ?: "111111")
        login.binding.p.isChecked = true
        login.binding.q.performClick()
        waitFor("the refusal") { login.binding.errorText.visibility == View.VISIBLE }
        assertTrue(login.binding.errorText.text.isNotEmpty())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    /** From the launcher to the sign-in screen, which a fresh install reaches after a second. */
    private fun toSignIn(): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()
        return next(launch) as LoginActivity
    }

    /** Asks for a code, types the one the stub server printed, agrees and signs in. */
    private fun signIn(phone: String): LoginActivity {
        val login = toSignIn()
        login.binding.phoneInput.setText(phone)
        login.binding.sendCodeView.performClick()
        waitFor("the code") { codeFor(phone) != null }
        login.binding.codeInput.setText(codeFor(phone))
        login.binding.p.isChecked = true
        login.binding.q.performClick()
        waitFor("the user") { login.viewModel.userInfo.value?.phone == phone }
        return login
    }

    /** The last code the stub server printed for [phone] after [from] bytes of its output. */
    private fun codeFor(phone: String, from: Int = 0): String? =
        Regex("SMS code for $phone: (\\d+)").findAll(out.toString().substring(from)).lastOrNull()?.groupValues?.get(1)

    /** The screen [from] started, created as the system would, and set on top of the task. */
    @Suppress("UNCHECKED_CAST")
    private fun next(from: Activity): Activity {
        waitFor("a screen after ${from.javaClass.simpleName}") { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val am = from.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName(from, type) }))
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
    }

    /** Lets the app run (its clock and its network answers) until [done]. */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle(50)
            Thread.sleep(20)
        }
    }

    companion object {
        /**
         * FileProvider keeps each authority's roots in a static map, built from the data folder of
         * the first test that used it; Robolectric gives every test its own folder.
         */
        fun forgetFileProviderRoots() {
            androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
                .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        }

        /** One stub server for the run: the app's RetrofitClient reads cgm.baseUrl once. */
        fun startStubServer() {
            if (System.getProperty("cgm.baseUrl") == null) {
                val server = StubServer(0)
                server.start()
                System.setProperty("cgm.baseUrl", "http://127.0.0.1:${server.port}/")
            }
        }
    }
}
