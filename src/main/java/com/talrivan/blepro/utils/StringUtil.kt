package com.talrivan.blepro.utils

import java.util.Date
import java.util.Locale

object StringUtil {
    /** The text without NUL padding and surrounding spaces. */
    @JvmStatic fun trimStr(str: String?): String = str?.replace("\u0000", "")?.trim() ?: ""

    @JvmStatic fun stringFromDate(date: Date, pattern: String): String =
        java.text.SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** [value] with [decimals] places, rounded half up. */
    @JvmStatic fun floatToString(decimals: Int, value: Float): String =
        java.math.BigDecimal(value.toString()).setScale(decimals, java.math.RoundingMode.HALF_UP).toPlainString()
}
