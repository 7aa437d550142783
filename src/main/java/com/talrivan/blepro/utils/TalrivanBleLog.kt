/*
 * Thin wrappers over android.util.Log. The one-argument forms use the fixed TAG, and the
 * two-argument forms let callers such as GattStepCallback pass their own tag.
 */
package com.talrivan.blepro.utils

import android.util.Log

object TalrivanBleLog {
    private const val TAG = "TalrivanBle"

    @JvmStatic fun d(msg: String) = d(TAG, msg)
    @JvmStatic fun e(msg: String) = e(TAG, msg)
    @JvmStatic fun w(msg: String) = w(TAG, msg)
    @JvmStatic fun d(tag: String, msg: String) { Log.d(tag, msg) }
    @JvmStatic fun e(tag: String, msg: String) { Log.e(tag, msg) }
    @JvmStatic fun w(tag: String, msg: String) { Log.w(tag, msg) }
}
