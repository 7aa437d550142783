/*
 * Hosts the bottom-navigation screens and wires the shared MainViewModel's LiveData to observers.
 * It shows a settings dialog for Bluetooth and location problems, and handles permission and
 * Bluetooth-enable results through two activity-result launchers. onCreate sets up the window,
 * binding, nav controller and observers. Then, unless the activity is requested in sensor
 * landscape, it starts a privacy update check in the view model's scope. Leaving takes two back
 * presses within two seconds, and onDestroy saves an AppStateEntity whose last argument is 3, with
 * the current device's address and name or empty strings.
 */
package com.talrivan.cgm

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.viewModelScope
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import app.databinding.ActivityMainBinding
import app.db.AppStateEntity
import app.viewmodel.MainActivityObserver
import app.viewmodel.MainViewModel
import app.viewmodel.MultiActionListener
import app.viewmodel.SettingsDialogClickListener
import app.viewmodel.ViewObserver
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.PermissionUtil
import com.talrivan.blepro.utils.StringUtil
import java.util.Date
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {
    /**
     * Time of the last back press that showed the exit toast; 0 makes the first press always show
     * it.
     */
    private var lastBackPressTime = 0L

    lateinit var viewModel: MainViewModel

    private lateinit var binding: ActivityMainBinding

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: a press at 10 000 ms with the field at 0 gives a gap above 2000, so the toast
        // shows and the time is stored. A second press at 11 500 ms gives 1500, which is not above
        // 2000, so the activity goes back.
        if (currentTime - lastBackPressTime > 2000) { // 2秒内两次返回键
            utils.ToastUtil.show(this, getString(R.string.back_to_ext))
            lastBackPressTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Set before the launchers can deliver results; enableBluetoothLauncher reaches it through
        // a safe call, so a null here silently skips enabling.
        permissionUtil = PermissionUtil(this@MainActivity)
        // 使用ViewBinding
        binding = ActivityMainBinding.inflate(layoutInflater)
        viewModel = (application as MainApplication).viewModel

        setContentView(binding.root)

        // Must follow setContentView, because the nav host fragment is looked up in the inflated
        // layout.
        val navController = findNavController(R.id.nav_host_fragment)

        binding.bottomNavigation.setupWithNavController(navController)
        // setupWithNavController installs its own item-selected listener, and this call replaces
        // it, so item taps go through MultiActionListener, which is handed the nav controller.
        binding.bottomNavigation.setOnItemSelectedListener(MultiActionListener(this, navController, 0))

        viewModel.userInfo.observe(this) { userInfo ->

        }

        viewModel.loginState.observe(this) {

        }

        // A new MainActivityObserver is built for each emission and invoked directly with the
        // device value.
        viewModel.currentDevice.observe(this) { currentDevice ->
            MainActivityObserver(this, 4)(currentDevice)

        }

        viewModel.actionTypeInfo.observe(this) { MainActivityObserver(this, 3)(it) }

        viewModel.connectState.observe(this) { connectState ->

        }

        //蓝牙开关
        viewModel.bleEnabled.observe(this) { enabled ->

        }

        //定位开关
        viewModel.locationEnabled.observe(this) { enabled ->

        }

        //登录
        LiveEventBus.get<Any>("com.talrivan.login").observe(this, ViewObserver(this, 1))

        // 横屏模式下不做后续的隐私更新操作
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            // Returning here skips only the privacy check below; the observers above stay
            // registered.
            return
        }

        // 隐私更新检测
        viewModel.viewModelScope.launch {
            // Runs in the shared view model's scope, so it is tied to that application-wide object
            // rather than to this activity's lifecycle.
            viewModel.doPrivacyUpdate()
        }
    }

    override fun onDestroy() {
        val time = System.currentTimeMillis()
        val date = StringUtil.stringFromDate(Date(time), "yyyy-MM-dd HH:mm:ss")

        // Null when no device has been set, in which case empty address and name are saved
        // instead.
        val currentDevice = viewModel.currentDevice.value
        if (currentDevice != null) {
            viewModel.saveAppState(AppStateEntity(time, date, currentDevice.address, currentDevice.name, 3))
        } else {
            viewModel.saveAppState(AppStateEntity(time, date, "", "", 3))
        }

        super.onDestroy()
    }

    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra yields ERROR, which matches no branch, so only an explicit STATE_OFF
            // opens the dialog.
            val blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            when (blueState) {
                BluetoothAdapter.STATE_OFF -> {
                    showErrorDialog("蓝牙已关闭")
                }
            }
        }
    }

    /**
     * Returns true at the first permission for which the system says a rationale should be shown.
     * POST_NOTIFICATIONS is skipped below Android 13. An empty list returns false. Example: on API
     * 31 with POST_NOTIFICATIONS and CAMERA, the first is skipped and the result depends on CAMERA
     * alone.
     */
    fun hasMissingPermission(unauthorized: ArrayList<String>): Boolean {
        // 检查是否有需要向用户解释的权限
        if (unauthorized.isNotEmpty()) {
            for (permission in unauthorized) {
                //跳过Android 13以下的通知权限
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
                    continue
                }
                val shouldShowRationale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        this@MainActivity,
                        permission,
                    )
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S) {
                    ActivityCompat.shouldShowRequestPermissionRationale(this@MainActivity, permission)
                } else {
                    ActivityCompat.shouldShowRequestPermissionRationale(this@MainActivity, permission)
                }
                if (shouldShowRationale) {
                    return true
                }
            }
        }
        return false
    }

    /** True when the GPS or the network location provider is on. */
    private fun isLocServiceEnable(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    fun showErrorDialog(content: String) {
        // No dialog is built for an activity that is already finishing.
        if (this.isFinishing) {
            return
        }
        // The dialog cannot be cancelled by back or by tapping outside, so it closes only through
        // the settings button.
        AlertDialog.Builder(this)
            .setTitle(this.getText(R.string.notifyTitle))
            .setMessage(content)
            .setPositiveButton(this.getText(R.string.settings), SettingsDialogClickListener(this, 2))
            .setCancelable(false)
            .create()
            .show()
    }
    var permissionUtil: PermissionUtil? = null

    var lastPermissionCheckTime = 0L

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity is started, as the result API requires.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { permissions: Map<String, Boolean> ->
        if (permissions.isNotEmpty()) {
            val deniedPermissions = ArrayList<String>()
            for ((key, value) in permissions) {
                if (!value) {
                    // Denied permissions are gathered and logged; granted ones are logged with
                    // their value.
                    deniedPermissions.add(key)
                    TalrivanBleLog.e(TAG, "权限${key}拒绝了")
                } else {
                    TalrivanBleLog.e(TAG, "${key}: $value")
                    when (key) {
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> {
                            // The location service check runs only for a granted location
                            // permission below API 23.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                //确保定位服务可用
                                if (!isLocServiceEnable(this@MainActivity)) {
                                    showErrorDialog(getString(R.string.gps_needs_to_be_turned_on))
                                }
                            }
                        }
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION -> TalrivanBleLog.e(TAG, "BACKGROUND_LOCATION. 后台定位权限已经开启")
                    }
                }
            }
        } else {
            // An empty result map is only logged, with no dialog shown.
            TalrivanBleLog.e(TAG, "权限 空的???")
        }
    }

    val enableBluetoothLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result: ActivityResult ->
        TalrivanBleLog.e(TAG, "resultCode = ${result.resultCode}")
        // Any result other than RESULT_OK, including the user backing out, shows the
        // Bluetooth-closed dialog.
        if (result.resultCode == RESULT_OK) {
            permissionUtil?.enabledBluetooth()
        } else {
            showErrorDialog(getString(R.string.ble_closed))
        }
    }

    companion object {
        private const val TAG = "LaunchActivity"
        const val DEFAULT_FLAG = 0
    }
}
