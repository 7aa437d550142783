package com.talrivan.cgm

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.startup.InitializationProvider
import com.talrivan.cgm.ui.login.CompleteActivity
import com.talrivan.cgm.ui.login.LoginActivity
import com.talrivan.stub.server.StubServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * What the tests that drive the app as a user would share: the app on Wi-Fi against the stub
 * server (one for the run), the server's output captured for the SMS codes it prints, the screens
 * a screen starts created as the system would, and the steps of a new user's sign-in.
 */
abstract class AppTest {
    protected val out = ByteArrayOutputStream()
    private val console = System.out
    protected val app get() = RuntimeEnvironment.getApplication() as MainApplication
    protected val viewModel get() = app.viewModel
    /** How long [waitFor] lets the app run before the test fails. */
    protected open val patienceMs = 10_000L

    @Before
    fun startApp() {
        startStubServer()
        // Robolectric runs no bound services; Room's multi-instance invalidation service is left unbound.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        System.setOut(PrintStream(out, true))
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.talrivan.cgm.androidx-startup")
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
    }

    @After
    fun restoreConsole() {
        System.setOut(console)
    }

    /** The last code the stub server printed for [phone] after [from] bytes of its output. */
    protected fun codeFor(phone: String, from: Int = 0): String? =
        Regex("SMS code for $phone: (\\d+)").findAll(out.toString().substring(from)).lastOrNull()?.groupValues?.get(1)

    /** On the sign-in screen: types [phone], asks for a code, types the one the stub server printed, agrees and signs in. */
    protected fun enterWithCode(login: LoginActivity, phone: String) {
        login.binding.phoneInput.setText(phone)
        login.binding.sendCodeView.performClick()
        waitFor("the code") { codeFor(phone) != null }
        login.binding.codeInput.setText(codeFor(phone))
        login.binding.agreeCheck.isChecked = true
        login.binding.loginButton.performClick()
    }

    /** From the launcher to the sign-in screen, which a fresh install reaches after a second. */
    protected fun toSignIn(): LoginActivity =
        next(show(LaunchActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)) as LoginActivity

    /** From the launcher to the sign-in screen, then in with the code the stub server printed. */
    protected fun signIn(phone: String): LoginActivity {
        val login = toSignIn()
        enterWithCode(login, phone)
        waitFor("the user") { login.viewModel.userInfo.value?.phone == phone }
        return login
    }

    /** The new user signed in on [login] completes the profile and taps past the guide's first screen, which it returns. */
    protected fun completeProfile(login: LoginActivity): MaskActivity {
        val complete = next(login) as CompleteActivity
        complete.binding.nickNameEdit.setText("Ann")
        complete.binding.nextButton.performClick()
        complete.binding.submitButton.performClick()
        val mask = next(complete) as MaskActivity
        mask.findViewById<View>(R.id.textView).performClick()
        waitFor("the saved profile") { login.viewModel.userInfo.value?.drType == 0 }
        return mask
    }

    /** The app started again: the saved sign-in and the passed guide lead on to the main screen. */
    protected fun restartToMain(): MainActivity {
        var screen: Activity = show(LaunchActivity::class.java, Intent())
        while (screen !is MainActivity) screen = next(screen)
        return screen
    }

    /** The screen [from] started, created as the system would, and set on top of the task. */
    @Suppress("UNCHECKED_CAST")
    protected fun next(from: Activity): Activity {
        waitFor("a screen after ${from.javaClass.simpleName}") { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val am = from.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName(from, type) }))
        return show(type, intent, from)
    }

    /** Creates and shows a screen of [type] for [intent], which [from] (if any) started. */
    protected open fun <T : Activity> show(type: Class<T>, intent: Intent, from: Activity? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    protected fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
    }

    /** Lets the app run (its clock, its threads, its database and its network answers) until [done]. */
    protected fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + patienceMs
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
