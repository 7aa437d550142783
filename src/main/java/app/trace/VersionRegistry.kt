package app.trace

import android.os.ext.SdkExtensions

/** Reads the SDK extension version of each API level that AndroidVersion registers (API 30+). */
object VersionRegistry {
    fun register(sdk: Int): Int = SdkExtensions.getExtensionVersion(sdk)
}
