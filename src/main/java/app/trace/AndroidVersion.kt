/*
 * isAtLeastT is true on API 33 and above. It is also true on a pre-release build above API 32
 * whose uppercased codename sorts at or after TIRAMISU. init registers values with VersionRegistry
 * the first time the object is used.
 */
package app.trace

import android.os.Build
import java.util.Locale

/**
 *  AndroidVersion是对 不同版本Android 的相关问题作判断。
 */
object AndroidVersion {

    /** 是否大于等于Android T，即Android 13.0（含 T 预览版） **/
    @JvmStatic
    fun isAtLeastT(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 && "REL" != Build.VERSION.CODENAME &&
            Build.VERSION.CODENAME.uppercase(Locale.ROOT)
        .compareTo("Tiramisu".uppercase(Locale.ROOT)) >= 0

    init {
        // API >= 30 时逐个登记版本号
        val version = Build.VERSION.SDK_INT
        val reg = VersionRegistry
        
        // All four calls share the same SDK_INT >= 30 test. On API 30 and above, every value is
        // registered in this order; below 30, none is.
        if (version >= 30) reg.register(30)
        if (version >= 30) reg.register(31)
        if (version >= 30) reg.register(33)
        if (version >= 30) reg.register(1000000)
    }
}
