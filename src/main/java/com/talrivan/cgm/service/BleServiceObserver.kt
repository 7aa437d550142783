/*
 * Logs each lifecycle callback of the owner it is attached to under one fixed tag; it holds no
 * state and changes nothing. BleService adds it in onCreate and removes it in onDestroy, so it
 * logs only while registered.
 */
package com.talrivan.cgm.service

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.talrivan.blepro.utils.TalrivanBleLog

/**
 * 监听service生命周期
 */
class BleServiceObserver : DefaultLifecycleObserver {
    /**
     * When added to an owner that is already CREATED, the registry calls this immediately to catch
     * it up.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        TalrivanBleLog.e("BleServiceObserver", "LifecycleOwner==--onCreate--==")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        TalrivanBleLog.e("BleServiceObserver", "LifecycleOwner==onDestroy==")
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        TalrivanBleLog.e("BleServiceObserver", "LifecycleOwner==--onPause--==")
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        TalrivanBleLog.e("BleServiceObserver", "LifecycleOwner==--onResume--==")
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        TalrivanBleLog.e("BleServiceObserver", "LifecycleOwner==--onStart--==")
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        TalrivanBleLog.e("BleServiceObserver", "LifecycleOwner==--onStop--==")
    }
}
