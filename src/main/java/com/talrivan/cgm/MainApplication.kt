/*
 * Builds the single MainViewModel the activities share, records process lifecycle events through
 * it, initializes BleHelper and starts BleService as a foreground service. The process observer
 * saves an AppStateEntity on create, start, stop and destroy, with 0, 1, 2 and 3 as its last
 * argument, carrying the current device's address and name or empty strings. For example, a launch
 * with no device saves an entry with empty strings and 0, then another with 1. instance is set
 * only at the end of onCreate, so anything reading it earlier sees null.
 */
package com.talrivan.cgm

import android.app.Application
import android.content.Intent
import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.db.AppStateEntity
import app.viewmodel.ActivityLifecycleLogger
import app.viewmodel.MainViewModel
import com.talrivan.blepro.BleHelper
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.cgm.service.BleService
import java.util.Date

class MainApplication : Application() {
    /**
     * Taken from the runtime class, so it reads MainApplication here.
     */
    private val TAG = this.javaClass.simpleName

    lateinit var viewModel: MainViewModel

    companion object {
        var instance: MainApplication? = null
    }

    override fun onCreate() {
        super.onCreate()

        // Created straight from the factory rather than through a ViewModelStore, so it lives as
        // long as this Application object; activities reach it by casting application.
        viewModel = ViewModelProvider.AndroidViewModelFactory(this).create(MainViewModel::class.java)

        // Must come after viewModel is set. LifecycleRegistry brings a newly added observer up to
        // the current process state, so onCreate below can run during this call and read
        // viewModel.
        setupLifecycleObserver()

        // Registered for every activity in the process from here on.
        registerActivityLifecycleCallbacks(ActivityLifecycleLogger())

        // 初始化 BleHelper
        BleHelper.bleHelper.initHelper(applicationContext)

        //启动服务
        // 启动前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Both branches make the same call; the platform expects BleService to call
            // startForeground soon after being started this way.
            startForegroundService(Intent(this, BleService::class.java))
        } else {
            startForegroundService(Intent(this, BleService::class.java))
        }

        // Assigned last, so the view model and BleHelper are ready before other code can reach the
        // application through it.
        instance = this
    }

    private fun setupLifecycleObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                TalrivanBleLog.e("setupLifecycleObserver onCreate")

                val time = System.currentTimeMillis()
                val date = StringUtil.stringFromDate(Date(time), "yyyy-MM-dd HH:mm:ss")

                // Read at the moment of the event; null yields empty address and name in the saved
                // entry.
                val currentDevice = viewModel.currentDevice.value
                if (currentDevice != null) {
                    TalrivanBleLog.e(TAG, "setupLifecycleObserver onCreate 1")
                    viewModel.saveAppState(AppStateEntity(time, date, currentDevice.address, currentDevice.name, 0))
                } else {
                    TalrivanBleLog.e("setupLifecycleObserver onCreate 2")
                    viewModel.saveAppState(AppStateEntity(time, date, "", "", 0))
                }
            }

            // The process reaches STARTED when its first activity starts, so this records the app
            // coming to the foreground.
            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                TalrivanBleLog.e("setupLifecycleObserver onStart")

                val time = System.currentTimeMillis()
                val date = StringUtil.stringFromDate(Date(time), "yyyy-MM-dd HH:mm:ss")

                val currentDevice = viewModel.currentDevice.value
                if (currentDevice != null) {
                    TalrivanBleLog.e("setupLifecycleObserver onStart 1")
                    viewModel.saveAppState(AppStateEntity(time, date, currentDevice.address, currentDevice.name, 1))
                } else {
                    TalrivanBleLog.e("setupLifecycleObserver onStart 2")
                    viewModel.saveAppState(AppStateEntity(time, date, "", "", 1))
                }
            }

            // ProcessLifecycleOwner sends the process stop with a short delay after the last
            // activity stops, so quick configuration changes do not produce a stop entry.
            override fun onStop(owner: LifecycleOwner) {
                TalrivanBleLog.e("setupLifecycleObserver onStop")
                val time = System.currentTimeMillis()
                val date = StringUtil.stringFromDate(Date(time), "yyyy-MM-dd HH:mm:ss")

                val currentDevice = viewModel.currentDevice.value
                if (currentDevice != null) {
                    TalrivanBleLog.e("setupLifecycleObserver onStop 1")
                    viewModel.saveAppState(AppStateEntity(time, date, currentDevice.address, currentDevice.name, 2))
                } else {
                    TalrivanBleLog.e("setupLifecycleObserver onStop 2")
                    viewModel.saveAppState(AppStateEntity(time, date, "", "", 2))
                }

                super.onStop(owner)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                TalrivanBleLog.e("setupLifecycleObserver onDestroy")
                val time = System.currentTimeMillis()
                val date = StringUtil.stringFromDate(Date(time), "yyyy-MM-dd HH:mm:ss")

                val currentDevice = viewModel.currentDevice.value
                if (currentDevice != null) {
                    TalrivanBleLog.e(TAG, "setupLifecycleObserver onDestroy 1")
                    viewModel.saveAppState(AppStateEntity(time, date, currentDevice.address, currentDevice.name, 3))
                } else {
                    TalrivanBleLog.e("setupLifecycleObserver onDestroy 2")
                    viewModel.saveAppState(AppStateEntity(time, date, "", "", 3))
                }

                super.onDestroy(owner)
            }
        })
    }

}
