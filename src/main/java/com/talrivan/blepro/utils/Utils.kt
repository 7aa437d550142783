/*
 * Top-level helpers for number and clock formatting, calendar arithmetic on epoch-millisecond
 * timestamps, and building a random series of 2880 one-decimal values clamped to 3.9–9.5.
 * Calendar.getInstance uses the default time zone, so every day boundary and hour here is local
 * time.
 */
package com.talrivan.blepro.utils

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.random.Random

/**
 * Keeps at most one decimal with half-up rounding: 2.25 formats as "2.3" and 3.0 as "3".
 */
val df: DecimalFormat = DecimalFormat("#.#").apply {
    roundingMode = RoundingMode.HALF_UP
}

/**
 * SimpleDateFormat keeps mutable state, so each shared formatter must only be used from one thread
 * at a time.
 */
val sdf_YY_MM_dd_HH_mm_ss = SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault())

val sdf_MM_dd_HH_mm = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())

val sdf_HH_mm = SimpleDateFormat("HH:mm", Locale.getDefault())

/**
 * Indexes 0 to 2879 give 2880 points; only 0–1200 have special cases, and every later index uses
 * the flat band. Each sine bump starts and ends at 4.5. For example, t = 480 gives sin(π/2) = 1,
 * so the base is 8.0 plus up to 0.3 of noise.
 */
fun generate24hGlucoseData(): List<Pair<Int, Float>> {
    val data = mutableListOf<Pair<Int, Float>>()
    val rand = Random.Default
    for (t in 0..2879) {
        val base = when (t) {
            in 0..419 -> 4.2f + rand.nextFloat() * 0.4f // 刚开始接近低水位 4.2~4.6
            in 420..540 -> 4.5f + sin((t - 420) / 120f * PI.toFloat()).toFloat() * 3.5f + rand.nextFloat() * 0.3f
            in 720..840 -> 4.5f + sin((t - 720) / 120f * PI.toFloat()).toFloat() * 4f + rand.nextFloat() * 0.3f
            in 1080..1200 -> 4.5f + sin((t - 1080) / 120f * PI.toFloat()).toFloat() * 3f + rand.nextFloat() * 0.3f
            else -> 4.5f + rand.nextFloat() * 0.5f - 0.25f // 其他时间波动 4.25~4.75
        }

        val value = when {
            base < 3.9f -> 3.9f
            base > 9.5f -> 9.5f
            else -> base
        }

        // roundTo(4.56, 1) scales to 45.6, rounds to 46 and divides back to 4.6.
        data.add(Pair(t, roundTo(value, 1))) // 保留1位小数
    }
    return data
}

private const val ROUNDING_THRESHOLD = 30

fun getCalendar(time: Long): Calendar {
    return Calendar.getInstance().apply {
        timeInMillis = time
    }
}

fun getDateInfo(startTime: Long): String {
    val calendar = Calendar.getInstance().apply {
        timeInMillis = startTime
    }
    val year = calendar.get(Calendar.YEAR)
    val month = calendar.get(Calendar.MONTH) + 1
    val day = calendar.get(Calendar.DAY_OF_MONTH)

    val weekDay = when (calendar.get(Calendar.DAY_OF_WEEK)) {
        Calendar.SUNDAY -> "星期日"
        Calendar.MONDAY -> "星期一"
        Calendar.TUESDAY -> "星期二"
        Calendar.WEDNESDAY -> "星期三"
        Calendar.THURSDAY -> "星期四"
        Calendar.FRIDAY -> "星期五"
        Calendar.SATURDAY -> "星期六"
        else -> ""
    }
    return "$month/$day $weekDay"
}

/**
 * Truncates to the whole hour before adding, so 13:45 with next = 2 gives 15; the add rolls past
 * midnight, so 22:10 with next = 3 gives 1.
 */
fun getNextHour(startTime: Long, next: Int): Int {
    val calendar = Calendar.getInstance().apply {
        timeInMillis = startTime
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.HOUR_OF_DAY, next)
    }
    return calendar.get(Calendar.HOUR_OF_DAY)
}

fun getNextHourTimestamp(startTime: Long, next: Int): Long {
    val calendar = Calendar.getInstance().apply {
        timeInMillis = startTime
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.HOUR_OF_DAY, next)
    }
    return calendar.timeInMillis
}

/**
 * The month is zero-based as Calendar.MONTH expects, and the time of day is kept from the current
 * moment.
 */
fun getTimestamp(year: Int, month: Int, day: Int): Long {
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.YEAR, year)
    calendar.set(Calendar.MONTH, month)
    calendar.set(Calendar.DAY_OF_MONTH, day)
    return calendar.timeInMillis
}

/**
 * Gives local midnight at the start of the day that contains startTime.
 */
fun getZeroTimestampByCalendar(startTime: Long): Long {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = startTime
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.timeInMillis
}

/**
 * Keeps the time of day; the add carries over into the next month or year.
 */
fun nextDay(times: Long): Long {
    return getCalendar(times).apply {
        add(Calendar.DAY_OF_MONTH, 1)
    }.timeInMillis
}

fun previousDay(times: Long): Long {
    return getCalendar(times).apply {
        add(Calendar.DAY_OF_MONTH, -1)
    }.timeInMillis
}

fun roundTo(value: Float, decimalPlaces: Int): Float {
    val factor = 10f.pow(decimalPlaces)
    return (value * factor).roundToInt() / factor
}

/**
 * Input must be "HH:mm" or parsing throws. From minute 30 it rounds up, and 23:30 wraps to
 * "00:00".
 */
fun roundToNearestHour(timeStr: String): String {
    val formatter = DateTimeFormatter.ofPattern("HH:mm")
    val time = LocalTime.parse(timeStr, formatter)

    return if (time.minute >= ROUNDING_THRESHOLD) {
        time.plusHours(1).withMinute(0).withSecond(0).format(formatter)
    } else {
        time.withMinute(0).withSecond(0).format(formatter)
    }
}
