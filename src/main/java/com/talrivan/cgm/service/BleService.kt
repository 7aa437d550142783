/*
 * Runs as a sticky foreground service that connects app-wide events to BLE handling through the
 * shared MainViewModel. onCreate prepares the sound player, takes the view model from
 * MainApplication, subscribes event observers to LiveEventBus channels and result handlers to the
 * view model's LiveData, all tied to this service's lifecycle, and registers a receiver for
 * Bluetooth adapter broadcasts. onStartCommand creates the "persistent_channel" channel and enters
 * the foreground with notification 1001; showNotification posts under that same id, so it replaces
 * that notification rather than adding one. handleDeviceInfo merges a DeviceInfo with the
 * connected peripheral and the stored current device, then persists, logs and uploads the result.
 * onDestroy undoes what onCreate registered and releases the player.
 */
package com.talrivan.cgm.service

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Vibrator

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import app.ble.CgmEventObserver
import app.ble.DeviceScanObserver
import app.ble.RecordCheckAction
import app.ble.ServiceResultHandler
import app.bean.DeviceEntity
import app.common.autoConnect
import app.common.bluetooth
import app.common.bluetoothState
import app.common.idleState
import app.viewmodel.MainViewModel
import app.viewmodel.ObserverDelegate
import app.viewmodel.TaskRunnable

import ble.state.BleStateEntity

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.BleHelper
import com.talrivan.blepro.data.DeviceInfo
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R

import java.util.Date

import kotlinx.coroutines.launch

class BleService : LifecycleService() {

    var countDownTimer: CountDownTimer? = null
    var lastActiveTime: Long = 0

    /**
     * Assigned in onCreate; the receiver and handleDeviceInfo read it, and as a lateinit it throws
     * UninitializedPropertyAccessException if touched earlier.
     */
    lateinit var viewModel: MainViewModel
    lateinit var vibrator: Vibrator
    /**
     * Created in onCreate, reset and reused by every playSound call, and released in onDestroy,
     * after which playSound must not run.
     */
    lateinit var mediaPlayer: MediaPlayer
    val logTag = "BleService"
    /**
     * Shared by startForeground and showNotification, so a later message overwrites the foreground
     * notification instead of posting a second one.
     */
    val notificationId = 1001 // 通知 ID
    val defaultScanDuration = 15
    lateinit var observer: BleServiceObserver

    val handler = Handler()

    val timeoutRunnable = TaskRunnable(this, 4)

    /**
     * 监听蓝牙的开关状态
     */
    val bluetoothStateReceiver = object : BroadcastReceiver() {
        // reInitBle runs for every adapter broadcast, including the TURNING_ON and TURNING_OFF
        // transitions, before the new state is even read.
        override fun onReceive(context: Context, intent: Intent) {
            BleHelper.getBleHelper().reInitBle()
            // A broadcast without EXTRA_STATE yields ERROR, which matches neither branch, so only
            // the re-init above happens.
            val state = intent.getIntExtra(
                BluetoothAdapter.EXTRA_STATE,
                BluetoothAdapter.ERROR
            )
            when (state) {
                BluetoothAdapter.STATE_ON -> {
                    // 蓝牙已开启
                    TalrivanBleLog.d(logTag, "bluetoothStateReceiver STATE_ON $bluetoothState, $autoConnect")
                    // Reconnects only when the link is idle, auto-connect is on and a current
                    // device is known; with no current device the let block is skipped.
                    if (bluetoothState == idleState && autoConnect) {
                        viewModel.currentDevice.value?.let {
                            BleHelper.bleHelper.reconnectByAddress(it.address)
                        }
                    }
                }

                BluetoothAdapter.STATE_OFF -> {
                    // 蓝牙已关闭
                    TalrivanBleLog.d(logTag, "bluetoothStateReceiver STATE_OFF")
                }
            }
        }
    }

    /**
     * The name is resolved against res/raw at run time; getIdentifier returns 0 for an unknown
     * name, so the URI then ends in "/0" rather than a real resource id.
     */
    fun playSound(name: String) { // raw 目录下的声音文件名

        // MediaPlayer.create returns an already prepared player and setDataSource is only legal in
        // the idle state, so this reset must come first on every call.
        mediaPlayer.reset()// 重置MediaPlayer以准备播放新的声音文件
        val uri = Uri.parse( // 获取自定义声音资源的URI
            "android.resource://" +
                    "$packageName/" +
                    resources.getIdentifier(
                        name, "raw", packageName // 按传入的文件名查找资源
                    )
        )
        mediaPlayer.setDataSource(this, uri)// 设置MediaPlayer的声音源
        // prepare is synchronous and blocks the calling thread until the player is ready.
        mediaPlayer.prepare()// 准备播放
        mediaPlayer.start()// 开始播放
    }

 /**
     * 显示通知消息
     */
    fun showNotification(message: String) {
        // The message is appended to the fixed text, e.g. "42" shows as "正在后台运行 42"; without
        // POST_NOTIFICATIONS the method returns silently and nothing is posted.
        val notification = buildForegroundNotification(NotificationCompat.PRIORITY_DEFAULT, message) // 构建前台服务通知
        // 发送通知
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        NotificationManagerCompat.from(this).notify(notificationId, notification)
    }

    /**
     * 构建常驻通知
     */
    @SuppressLint("MissingPermission")
    fun buildForegroundNotification(priority: Int, message: String): Notification {

        // The channel id must match the one created in onStartCommand; setOngoing stops users from
        // swiping it away, and on Android 8.0+ the channel's importance, not this priority,
        // governs how it is presented.
        return NotificationCompat.Builder(this, "persistent_channel").apply {
            setSmallIcon(R.mipmap.ic_launcher)
            setContentTitle("常驻通知")
            setContentText("正在后台运行 $message")
            setOngoing(true)
            setPriority(priority)
        }.build()
    }

    @SuppressLint("ServiceCast", "PrivateResource")
    override fun onCreate() {
        super.onCreate()

        mediaPlayer = MediaPlayer.create(this, R.raw.hyzw) // 使用默认声音文件
        mediaPlayer.isLooping = false // 单次播放
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        viewModel = (application as MainApplication).viewModel
        // Each key is a plain string that posters must match exactly, and the integer given to
        // each observer selects its handling; "com.talrivan.response.error" and
        // "com.talrivan.cgm.response.error" are separate channels with separate observers.
        LiveEventBus.get<Any>("com.talrivan.response.error").observe(this, CgmEventObserver(this, 0))
        LiveEventBus.get<Any>("com.talrivan.ble.device.scan").observe(this, DeviceScanObserver(0))
        LiveEventBus.get<Any>("com.talrivan.ble.device.found")
            .observe(this, CgmEventObserver(this, 11))
        LiveEventBus.get<Any>("com.talrivan.ble.device.choosen").observe(this, DeviceScanObserver(1))
        LiveEventBus.get<Any>("com.talrivan.cgm.state")
            .observe(this, CgmEventObserver(this, 12))
        LiveEventBus.get<Any>("com.talrivan.ble.device.disconnect")
            .observe(this, CgmEventObserver(this, 1))
        LiveEventBus.get<Any>("com.talrivan.cgm.activate")
            .observe(this, CgmEventObserver(this, 2))
        LiveEventBus.get<Any>("com.talrivan.cgm.encrypt")
            .observe(this, CgmEventObserver(this, 3))
        LiveEventBus.get<Any>("com.talrivan.cgm.set.time")
            .observe(this, CgmEventObserver(this, 4))
        LiveEventBus.get<Any>("com.talrivan.cgm.get.time")
            .observe(this, CgmEventObserver(this, 5))
        LiveEventBus.get<Any>("com.talrivan.cgm.get.device.info")
            .observe(this, CgmEventObserver(this, 6))
        LiveEventBus.get<Any>("com.talrivan.cgm.rt.data")
            .observe(this, CgmEventObserver(this, 7))
        LiveEventBus.get<Any>("com.talrivan.cgm.get.record")
            .observe(this, CgmEventObserver(this, 8))
        LiveEventBus.get<Any>("com.talrivan.cgm.get.list")
            .observe(this, CgmEventObserver(this, 9))
        LiveEventBus.get<Any>("com.talrivan.cgm.response.error")
            .observe(this, CgmEventObserver(this, 10))

        // Added while the lifecycle is already CREATED, so the registry replays onCreate to it at
        // once.
        observer = BleServiceObserver()
        lifecycle.addObserver(observer)


        // Observed with this service as lifecycle owner, so each LiveData drops its observer
        // automatically once the service is destroyed.
        viewModel.currentDevice.observe(
            this,
            ObserverDelegate(
                1,
                ServiceResultHandler(this, 0)
            )
        )
        viewModel.deviceFound.observe(this,
            ObserverDelegate(
                1,
                ServiceResultHandler(this, 1)
            )
        )
        viewModel.rtData.observe(this,
            ObserverDelegate(
                1,
                ServiceResultHandler(this, 2)
            )
        )
        viewModel.recordList.observe(this,
            ObserverDelegate(
                1,
                ServiceResultHandler(this, 3)
            )
        )
        viewModel.deviceList.observe(this,
            ObserverDelegate(
                1,
                ServiceResultHandler(this, 4)
            )
        )
        viewModel.errorResponse.observe(this,
            ObserverDelegate(
                1,
                ServiceResultHandler(this, 5)
            )
        )


        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Must stay paired with unregisterReceiver in onDestroy, which throws
        // IllegalArgumentException for a receiver that was never registered.
        registerReceiver(bluetoothStateReceiver, filter, RECEIVER_EXPORTED)
    }

    override fun onDestroy() {
        // Posted while this service's lifecycle is still alive, because super.onDestroy runs last.
        LiveEventBus.get<Any>("com.talrivan.ble.device.scan").post(false,)
        lifecycle.removeObserver(observer)
        handler.removeCallbacks(timeoutRunnable) // 确保在 Handler 销毁之前清除所有待执行的消息
        unregisterReceiver(bluetoothStateReceiver)
        mediaPlayer.release()
        TalrivanBleLog.e(logTag, "-----service onDestroy-----")
        super.onDestroy()
    }

    /**
     * Runs on every start request; createNotificationChannel with an existing id creates no
     * duplicate, and START_STICKY has the system recreate the service after it is killed, calling
     * this again with a null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        val channel = NotificationChannel(
            "persistent_channel",
            "常驻通知",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            setShowBadge(true)
        } // 通知渠道（Android 8.0及以上）
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
        val notification = this.buildForegroundNotification(NotificationCompat.PRIORITY_MAX, "")

        startForeground(notificationId, notification)
        return START_STICKY
    }

    companion object {
        const val NONE = 0
    }

    /**
     * Does nothing when no peripheral is connected. Otherwise: the same MAC as the stored current
     * device refreshes it and records state 1; a different MAC (stored "AA:BB", connected "CC:DD")
     * sets the old entry's bondState to false, records state 0 and switches devices; no stored
     * device creates one. Every connected case ends by starting RecordCheckAction.checkConnection.
     */
    fun handleDeviceInfo(deviceInfo: DeviceInfo) {
        // Copies the shared property into a local once, so the null check smart-casts and the
        // value cannot change mid-method.
        val bluetooth = bluetooth
        if (bluetooth != null) {
            TalrivanBleLog.e(logTag, "EventCgmGetDeviceInfo : 1")
            val currentTime = System.currentTimeMillis()
            // The timestamp and its formatted text come from the same currentTime, so every record
            // written below carries matching values.
            val time = StringUtil.stringFromDate(Date(currentTime), "yyyy-MM-dd HH:mm:ss")
            val deviceEntity = viewModel.currentDevice.value
            if (deviceEntity != null) {
                val userId = deviceEntity.userId //缓存下当前userId
                if (bluetooth.macAddr == deviceEntity.address) {
                    TalrivanBleLog.e(logTag, "EventCgmGetDeviceInfo : 3 ${bluetooth.macAddr}, ${deviceEntity.address}")
                    // These fields are written onto the very object held in currentDevice, so
                    // readers of currentDevice.value see them at once, though the mutation alone
                    // notifies no observer.
                    deviceEntity.lastConnectedTimestamp = currentTime
                    deviceEntity.lastConnectedTime = time
                    deviceEntity.snSensor = deviceInfo.snSensor
                    deviceEntity.snCgm = deviceInfo.snCgm
                    deviceEntity.sensitivity = deviceInfo.sensitivity
                    deviceEntity.intercept = deviceInfo.intercept
                    viewModel.updateDeviceEntity(deviceEntity)
                    viewModel.refreshState()
                    viewModel.insertBleState(
                        BleStateEntity(
                            timestamp = currentTime,
                            time = time,
                            address = deviceEntity.address,
                            name = deviceEntity.name,
                            state = 1
                        )
                    )
                    val jsonObject = JsonObject()
                    // With no user info, addProperty stores JSON null for telephone rather than
                    // omitting the key.
                    jsonObject.addProperty("telephone", viewModel.userInfo.value?.phone)
                    jsonObject.addProperty("userId", userId)
                    // The entity is nested as a JSON string, not an object, e.g.
                    // {"connectDevice":"{\"address\":...}"}.
                    jsonObject.addProperty("connectDevice", Gson().toJson(deviceEntity))
                    val list = JsonArray().apply { add(jsonObject) }
                    viewModel.uploadDeviceInfo(list)
                    // This service also observes "com.talrivan.cgm.state" (CgmEventObserver 12), so
                    // it receives state 5 itself.
                    LiveEventBus.get<Any>("com.talrivan.cgm.state").post(5,)
                } else {
                    TalrivanBleLog.e(logTag, "EventCgmGetDeviceInfo : 4")
                    // The old entry is changed and stamped before serialization below, so the
                    // uploaded payload carries bondState false and the new connection time.
                    deviceEntity.bondState = false
                    deviceEntity.lastConnectedTimestamp = currentTime
                    deviceEntity.lastConnectedTime = time
                    viewModel.updateDeviceEntity(deviceEntity)
                    viewModel.insertBleState(
                        BleStateEntity(
                            timestamp = currentTime,
                            time = time,
                            address = deviceEntity.address,
                            name = deviceEntity.name,
                            state = 0
                        )
                    )
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("telephone", viewModel.userInfo.value?.phone)
                    jsonObject.addProperty("userId", userId)
                    jsonObject.addProperty("switchDeviceOldDevice", Gson().toJson(deviceEntity))
                    jsonObject.addProperty("switchDeviceNewBluetooth", Gson().toJson(bluetooth))
                    jsonObject.addProperty("switchDeviceNewDeviceInfo", Gson().toJson(deviceInfo))
                    val list = JsonArray().apply { add(jsonObject) }
                    viewModel.uploadDeviceInfo(list)
                    // Not awaited: switchDevice runs in viewModelScope, independent of this
                    // service's lifecycle, and the RecordCheckAction below starts without waiting
                    // for it.
                    viewModel.viewModelScope.launch {
                        viewModel.switchDevice(bluetooth, deviceInfo, currentTime, time)
                    }

                }
            } else {
                TalrivanBleLog.e(logTag, "EventCgmGetDeviceInfo : 2")
                // The id joins user id and MAC with a space, e.g. user 42 and MAC AA:BB gives "42
                // AA:BB"; with no userInfo value the userId!! argument throws
                // NullPointerException.
                val nDeviceEntity: DeviceEntity = DeviceEntity(
                    "${viewModel.userInfo.value?.userId} ${bluetooth.macAddr}",
                    bluetooth.macAddr,
                    bluetooth.name,
                    "",
                    viewModel.userInfo.value?.userId!!,
                    deviceInfo.snSensor,
                    deviceInfo.verSensor,
                    deviceInfo.snCgm,
                    deviceInfo.verCgm,
                    deviceInfo.sensitivity,
                    deviceInfo.intercept,
                    true,
                    0,
                    0L,
                    "",
                    0L,
                    "",
                    currentTime,
                    time!!,
                    0
                )
                // addDevice is not awaited, so the state record below may be inserted before it
                // finishes.
                viewModel.viewModelScope.launch {
                    viewModel.addDevice(nDeviceEntity)
                }
                viewModel.insertBleState(
                    BleStateEntity(
                    timestamp = currentTime,
                    time = time,
                    address = bluetooth.macAddr,
                    name = bluetooth.name,
                    state = 1
                ))
            }
            // Runs in all three branches; lifecycleScope cancels the check if the service is
            // destroyed first.
            lifecycleScope.launch {
                RecordCheckAction(this@BleService).checkConnection()
            }
        }
    }
}
