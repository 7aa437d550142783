/*
 * Checks and requests the runtime permissions for Bluetooth, location, camera and storage, and
 * asks the user to turn on Bluetooth and location services, for one ComponentActivity. The init
 * block registers five activity-result launchers, each with its own PermissionResultDispatcher
 * built from this instance and a distinct kind number. The companion's handle functions turn
 * launcher results into Boolean callbacks on listeners stored through the setters. Bluetooth,
 * location-service and Bluetooth/location permission results all go to one
 * BluetoothStatusListener, while camera and storage each have their own listener. A listener must
 * be set before the matching result arrives.
 */
package com.talrivan.blepro.utils

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import permission.callback.PermissionResultDispatcher

/**
 * One instance serves one activity, which it uses for permission checks, system services and
 * launcher registration.
 */
class PermissionUtil(private val activity: ComponentActivity) {

    /**
     * The camera handler reads this without an initialization check, so setCameraListener must run
     * before a camera result is delivered.
     */
    private lateinit var cameraListener: CameraListener
    /**
     * The launchers are nullable but filled in init, so the request functions dereference them
     * with !!.
     */
    private var enableBluetoothLauncher: ActivityResultLauncher<Intent>? = null
    private var enableLocationLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Shared by the Bluetooth-enable, location-settings and permission-request results; only
     * enabledBluetooth checks whether it is set.
     */
    private lateinit var listener: BluetoothStatusListener
    private var requestCameraLauncher: ActivityResultLauncher<Array<String>>? = null
    private var requestPermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private var requestStorageLauncher: ActivityResultLauncher<Array<String>>? = null
    private lateinit var storageListener: StorageListener

    /**
     * registerForActivityResult must run before the activity is STARTED, so this object has to be
     * built during activity creation; keeping the same order on every creation lets the registry
     * give restored results to the same launchers.
     */
    init {
        this.registerPermissionLauncher()
        this.registerBluetoothLauncher()
        this.registerLocationLauncher()
        this.registerCameraLauncher()
        this.registerStorageLauncher()
    }

    /**
     * Collects only missing permissions, so the request functions never ask again for one already
     * granted.
     */
    private fun addPermissionIfNeeded(
        list: MutableList<String>,
        permission: String
    ) {
        if (!this.checkPermission(permission)) {
            list.add(permission)
        }
    }

    /**
     * From API 31, SCAN, CONNECT and ADVERTISE must all be granted; below that, the legacy
     * BLUETOOTH and BLUETOOTH_ADMIN pair must both be granted.
     */
    private fun checkBluetoothPermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= 31) {
            return this.checkPermission("android.permission.BLUETOOTH_SCAN")
                    && this.checkPermission("android.permission.BLUETOOTH_CONNECT")
                    && this.checkPermission("android.permission.BLUETOOTH_ADVERTISE")
        }
        return this.checkPermission("android.permission.BLUETOOTH")
                && this.checkPermission("android.permission.BLUETOOTH_ADMIN")
    }

    /**
     * Either fine or coarse location is enough here.
     */
    private fun checkLocationPermission(): Boolean {
        return this.checkPermission("android.permission.ACCESS_FINE_LOCATION")
                || this.checkPermission("android.permission.ACCESS_COARSE_LOCATION")
    }

    private fun checkPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            this.activity,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Each launcher gets its own dispatcher, and the number passed with it is what tells the
     * launchers' results apart.
     */
    private fun registerBluetoothLauncher() {
        this.enableBluetoothLauncher = this.activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), PermissionResultDispatcher(this, 1)::onActivityResult
        )
    }

    /**
     * RequestMultiplePermissions delivers a map from each requested permission to whether it was
     * granted.
     */
    private fun registerCameraLauncher() {
        this.requestCameraLauncher = this.activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(), PermissionResultDispatcher(this, 4)::onActivityResult
        )
    }

    private fun registerLocationLauncher() {
        this.enableLocationLauncher = this.activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), PermissionResultDispatcher(this, 0)::onActivityResult
        )
    }

    private fun registerPermissionLauncher() {
        this.requestPermissionLauncher = this.activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(), PermissionResultDispatcher(this, 2)::onActivityResult
        )
    }

    private fun registerStorageLauncher() {
        this.requestStorageLauncher = this.activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(), PermissionResultDispatcher(this, 3)::onActivityResult
        )
    }

    /**
     * True only when both the Bluetooth set for this API level and at least one location
     * permission are granted.
     */
    fun checkAllPermissions(): Boolean {
        return this.checkBluetoothPermissions() && this.checkLocationPermission()
    }

    fun checkCameraPermission(): Boolean {
        return this.checkPermission("android.permission.CAMERA")
    }

    /**
     * Any single permission of the level's group counts: on API 33+ one of the three media
     * permissions, on 30–32 one of MANAGE, READ or WRITE, and below 30 one of READ or WRITE.
     */
    fun checkStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT >= 33) {
            return this.checkPermission("android.permission.READ_MEDIA_IMAGES")
                    || this.checkPermission("android.permission.READ_MEDIA_VIDEO")
                    || this.checkPermission("android.permission.READ_MEDIA_AUDIO")
        }
        return if (Build.VERSION.SDK_INT >= 30) {
            this.checkPermission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    || this.checkPermission("android.permission.READ_EXTERNAL_STORAGE")
                    || this.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")
        } else this.checkPermission("android.permission.READ_EXTERNAL_STORAGE")
                || this.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    }

    /**
     * A device with no Bluetooth adapter yields null from getDefaultAdapter, which reports false
     * here.
     */
    fun isBluetoothAvailable(): Boolean {
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
        return defaultAdapter != null && defaultAdapter.isEnabled
    }

    /**
     * Either the GPS or the network provider being on counts as enabled.
     */
    fun isLocationServiceEnabled(): Boolean {
        val locationManager =
            this.activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER
        )
    }

    /**
     * If CAMERA is already granted the array is empty; the launcher then returns an empty map,
     * which the handler turns into true.
     */
    fun requestCameraPermissions() {
        val list = ArrayList<String>()
        this.addPermissionIfNeeded(list, "android.permission.CAMERA")
        this.requestCameraLauncher!!.launch(list.toTypedArray())
    }

    /**
     * The system dialog's result code goes to handleBluetoothLauncherResult.
     */
    fun requestEnableBluetooth() {
        val intent = Intent("android.bluetooth.adapter.action.REQUEST_ENABLE")
        this.enableBluetoothLauncher!!.launch(intent)
    }

    fun requestEnableLocationService() {
        this.enableLocationLauncher!!.launch(
            Intent("android.settings.LOCATION_SOURCE_SETTINGS")
        )
    }

    /**
     * Builds one request from whatever Bluetooth and location permissions are still missing;
     * nothing is launched when all are granted, so in that case onPermissionsResult is never
     * called.
     */
    fun requestNecessaryPermissions() {
        val list = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= 31) {
            this.addPermissionIfNeeded(list, "android.permission.BLUETOOTH_SCAN")
            this.addPermissionIfNeeded(list, "android.permission.BLUETOOTH_CONNECT")
            this.addPermissionIfNeeded(list, "android.permission.BLUETOOTH_ADVERTISE")
        } else {
            this.addPermissionIfNeeded(list, "android.permission.BLUETOOTH")
            this.addPermissionIfNeeded(list, "android.permission.BLUETOOTH_ADMIN")
        }
        // Location is skipped entirely once either location permission is held; from API 31 fine
        // and coarse are requested together, before that only fine.
        if (!this.checkLocationPermission()) {
            if (Build.VERSION.SDK_INT >= 31) {
                this.addPermissionIfNeeded(list, "android.permission.ACCESS_FINE_LOCATION")
                this.addPermissionIfNeeded(list, "android.permission.ACCESS_COARSE_LOCATION")
            } else {
                this.addPermissionIfNeeded(list, "android.permission.ACCESS_FINE_LOCATION")
            }
        }
        if (!list.isEmpty()) {
            this.requestPermissionLauncher!!.launch(list.toTypedArray())
        }
    }

    /**
     * Unlike requestNecessaryPermissions, this always launches, even with an empty array, so the
     * storage listener always gets a callback.
     */
    fun requestStoragePermissions() {
        val list = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= 33) {
            this.addPermissionIfNeeded(list, "android.permission.READ_MEDIA_IMAGES")
            this.addPermissionIfNeeded(list, "android.permission.READ_MEDIA_VIDEO")
            this.addPermissionIfNeeded(list, "android.permission.READ_MEDIA_AUDIO")
        } else if (Build.VERSION.SDK_INT >= 30) {
            this.addPermissionIfNeeded(list, "android.permission.MANAGE_EXTERNAL_STORAGE")
            this.addPermissionIfNeeded(list, "android.permission.READ_EXTERNAL_STORAGE")
            this.addPermissionIfNeeded(list, "android.permission.WRITE_EXTERNAL_STORAGE")
        } else {
            this.addPermissionIfNeeded(list, "android.permission.READ_EXTERNAL_STORAGE")
            this.addPermissionIfNeeded(list, "android.permission.WRITE_EXTERNAL_STORAGE")
        }
        this.requestStorageLauncher!!.launch(list.toTypedArray())
    }

    /**
     * Must be set before any Bluetooth, location-service or permission result arrives, because
     * those handlers read the field directly.
     */
    fun setBluetoothStatusListener(listener: BluetoothStatusListener) {
        this.listener = listener
    }

    fun setCameraListener(listener: CameraListener) {
        this.cameraListener = listener
    }

    fun setStorageListener(listener: StorageListener) {
        this.storageListener = listener
    }

    /** Tells the Bluetooth listener, if one is set, that Bluetooth was turned on through a screen's own enable request. */
    fun enabledBluetooth() {
        if (::listener.isInitialized) listener.onBluetoothResult(true)
    }

    /** The launchers' results, as PermissionResultDispatcher hands them on by kind. */
    companion object {
        /**
         * RESULT_OK means the user allowed Bluetooth to be turned on; a cancel or any other code
         * gives false.
         */
        @JvmStatic
        fun handleBluetoothLauncherResult(util: PermissionUtil, result: ActivityResult) {
            util.listener.onBluetoothResult(result.resultCode == Activity.RESULT_OK)
        }

        /**
         * An empty map, as when nothing was requested, makes all { } true.
         */
        @JvmStatic
        fun handleCameraLauncherResult(util: PermissionUtil, result: Map<String, Boolean>) {
            // Granted only if every requested permission was granted
            util.cameraListener.onCameraResult(result.values.all { it })
        }

        @JvmStatic
        fun handleLocationLauncherResult(util: PermissionUtil, result: ActivityResult) {
            // The settings screen's result code is ignored, and the location service state is
            // queried again when the user comes back.
            val isLocationServiceEnabled = util.isLocationServiceEnabled()
            util.listener.onLocationServiceResult(isLocationServiceEnabled)
        }

        @JvmStatic
        fun handlePermissionLauncherResult(util: PermissionUtil, result: Map<String, Boolean>) {
            // Any denied entry in the map gives false; an empty map gives true.
            util.listener.onPermissionsResult(result.values.all { it })
        }

        /**
         * For example, on API 30 with MANAGE denied and READ and WRITE granted, the filtered map
         * is all true and the listener gets true.
         */
        @JvmStatic
        fun handleStorageLauncherResult(util: PermissionUtil, result: Map<String, Boolean>) {
            // MANAGE_EXTERNAL_STORAGE cannot be granted through a runtime request, so its entry is not counted
            util.storageListener.onStorageResult(
                result.filterKeys { it != "android.permission.MANAGE_EXTERNAL_STORAGE" }.values.all { it }
            )
        }
    }

    /**
     * Receives the three kinds of results that share the one listener field.
     */
    interface BluetoothStatusListener {
        fun onBluetoothResult(enabled: Boolean)

        fun onLocationServiceResult(enabled: Boolean)

        fun onPermissionsResult(granted: Boolean)
    }

    interface CameraListener {
        fun onCameraResult(granted: Boolean)
    }

    interface StorageListener {
        fun onStorageResult(granted: Boolean)
    }
}
