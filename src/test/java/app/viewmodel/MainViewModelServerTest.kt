/*
 * Runs the app's MainViewModel and network client under Robolectric against one StubServer for the
 * whole class. Each test follows the real flow: request an SMS code, sign in through
 * ResponseHandler, store the token in AuthPrefs, then call the view model or RemoteDataSource.
 * Answers come back through the main looper, so every check first waits in waitFor. The two tests
 * use different phone numbers, so each one gets its own issued code and user.
 */
package app.viewmodel

import android.content.ComponentName
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.bean.DeviceEntity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.retrofit.AddDevice
import com.talrivan.cgm.retrofit.Data
import com.talrivan.cgm.retrofit.DeviceData
import com.talrivan.cgm.retrofit.Login
import com.talrivan.cgm.retrofit.LoginRequest
import com.talrivan.cgm.retrofit.RemoteDataSource
import com.talrivan.cgm.retrofit.RetrofitClient
import com.talrivan.cgm.retrofit.response.BaseResponse
import com.talrivan.stub.server.StubServer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Sign-in and device data through the app's view model and network client, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class MainViewModelServerTest {
    companion object {
        private val server = StubServer(0)

        @BeforeClass @JvmStatic fun startServer() {
            server.start()
            // This runs in @BeforeClass, so the URL is set before any request in the class is
            // made.
            System.setProperty("cgm.baseUrl", "http://127.0.0.1:${server.port}/")
        }

        // Left running: the network client keeps its base URL for the whole run, and StartTest reuses it.
    }

    @Before
    fun roomWithoutItsInvalidationService() {
        // Robolectric runs no bound services; Room's multi-instance invalidation service is left unbound.
        val app = ApplicationProvider.getApplicationContext<MainApplication>()
        // With this, a bind to that service fails at once instead of waiting for a connection that
        // never comes.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Idling runs the queued main-thread work, such as observeOn(mainThread) callbacks and
            // posted LiveData values; without it, done() could never become true.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Signs in with [code] the way the sign-in screen does (LoginClickListener, ResponseHandler 0). */
    private fun signIn(viewModel: MainViewModel, phone: String, code: String) {
        // Cleared so that waitFor sees only this sign-in's answer, not the one left by an earlier
        // call.
        viewModel.dataResult.value = null
        @Suppress("UNCHECKED_CAST")
        RetrofitClient.apiService.login("application/json", LoginRequest("app_user", "sms", "app", phone, code))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ResponseHandler(viewModel, 0).invoke(it as BaseResponse<Any>) }, {})
        // The error callback is empty, so a transport failure appears here as the 10 s timeout.
        waitFor("sign-in answer") { viewModel.dataResult.value != null }
    }

    @Test
    fun signInWithTheIssuedCodeStoresTheUserAndAWrongCodeIsRefused() {
        val app = ApplicationProvider.getApplicationContext<MainApplication>()
        val viewModel = app.viewModel
        val phone = "13800001111"

        viewModel.sendCode(phone, "login")
        waitFor("code") { viewModel.sendCodeResult.value != null }
        // The code the view model receives must equal the one the stub issued for this phone.
        assertEquals(server.issuedCode(phone), viewModel.sendCodeResult.value!!.getOrThrow())

        // Uses a code sure to differ from the issued one: "000000", or "111111" when "000000" is
        // the issued code.
        signIn(viewModel, phone, "000000".takeIf { it != server.issuedCode(phone) } ?: "111111")
        assertTrue(viewModel.dataResult.value!!.isFailure)

        signIn(viewModel, phone, server.issuedCode(phone))
        val login = viewModel.dataResult.value!!.getOrThrow() as Login
        // Stored as LoginResultHandler stores it, then the user is loaded as it loads it.
        app.getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE).edit().putString("token", login.access_token).commit()
        viewModel.loadUserInfo(phone)
        waitFor("user") { viewModel.userInfo.value != null }
        assertEquals(phone, viewModel.userInfo.value!!.phone)
        // runBlocking lets the polling condition call the DAO, which waits until the user is also
        // written to the local database.
        waitFor("stored user") { runBlocking { viewModel.repository.daos.getUserInfo(phone) } != null }
    }

    @Test
    fun deviceReadingsUploadedAreListedBack() {
        val app = ApplicationProvider.getApplicationContext<MainApplication>()
        val viewModel = app.viewModel
        val phone = "13800002222"
        viewModel.sendCode(phone, "login")
        waitFor("code") { viewModel.sendCodeResult.value != null }
        signIn(viewModel, phone, server.issuedCode(phone))
        app.getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE).edit()
            .putString("token", (viewModel.dataResult.value!!.getOrThrow() as Login).access_token).commit()

        var added: AddDevice? = null
        val device = DeviceEntity("u $phone", "C0:00:00:00:00:01", "CGM_0001", "", "u", "S1", "1.0", "T1", "1.0",
            0f, 0f, true, 0, 0, "", 0, "", 0, "", 0)
        RemoteDataSource.addDevice(device) { added = it }
        // The id the server gives the device is needed by both the upload and the listing below.
        waitFor("device id") { added != null }

        // Three readings one minute apart, with indexes 1 to 3 and values 6.5, 7.5 and 8.5.
        val readings = (1..3).map { Data(1_700_000_000_000L + it * 60_000L, it, 5.5f + it, 0L, 12f, 36f, 0, 0, 0) }
        var uploaded = false
        RemoteDataSource.uploadData(DeviceData(added!!.id, readings)) { uploaded = true }
        waitFor("upload") { uploaded }

        var listed: List<Data>? = null
        RemoteDataSource.getDataList(added!!.id, 1, 3) { listed = it }
        waitFor("list") { listed != null }
        // Only the index and value of each reading are compared, in order, so the expected list is
        // (1, 6.5), (2, 7.5), (3, 8.5).
        assertEquals(readings.map { it.index to it.value }, listed!!.map { it.index to it.value })
    }
}
