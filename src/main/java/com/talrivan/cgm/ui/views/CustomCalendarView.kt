/*
 * Draws small filled dots over calendar day cells for a set of event timestamps, on top of
 * whatever CalendarView draws. The setters store state and call invalidate. onDraw maps each
 * timestamp to a cell in a grid 7 columns wide and 8 rows high, using the weekday on which that
 * timestamp's own month starts.
 */
package com.talrivan.cgm.ui.views

import app.calendar.CalendarView
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.cgm.R
import java.util.Calendar
import java.util.Date

class CustomCalendarView(context: Context, attrs: AttributeSet?) : CalendarView(context, attrs) {
    private var eventDates: LongArray = longArrayOf()
    private val pointPaint = Paint().apply {
        color = context.getColor(R.color.cl_4B7BEC)
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    /**
     * The value is in pixels, so setPointRadius expects density-independent units, just as this
     * default of 2 does.
     */
    private var pointRadius = 2f * context.resources.displayMetrics.density

    init {
        // Clears the will-not-draw flag so onDraw is invoked and the dots get painted.
        setWillNotDraw(false)
    }

    fun setEventDate(dates: LongArray) {
        // The caller's array is kept by reference.
        eventDates = dates
        TalrivanBleLog.e("==setEventDate called with ${dates.size} dates==")
        invalidate()
    }

    fun setPointColor(color: Int) {
        pointPaint.color = color
        invalidate()
    }

    fun setPointRadius(radius: Float) {
        pointRadius = radius * context.resources.displayMetrics.density
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (eventDates.isEmpty()) return
        if (width == 0 || height == 0) {
            TalrivanBleLog.e("==View size is 0==")
            return
        }
        val dayWidth = width / 7f
        // Eight equal rows; when drawing, the first two row heights are skipped before the day
        // rows start.
        val dayHeight = height / 8f
        TalrivanBleLog.e("==dayWidth: $dayWidth, dayHeight: $dayHeight=$height=")
        for (dateMillis in eventDates) {
            TalrivanBleLog.e("==Processing date: $dateMillis==")
            val calendar = Calendar.getInstance()
            calendar.time = Date(dateMillis)
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)

            TalrivanBleLog.e("==dayOfMonth date: $dayOfMonth=${calendar.get(Calendar.WEEK_OF_MONTH)}=")
            if (dayOfMonth in 1..31) {
                // 获取该月第一天是星期几（0: 星期日, 1: 星期一, ..., 6: 星期六）
                val firstDayCalendar = Calendar.getInstance()
                firstDayCalendar.time = Date(dateMillis)
                firstDayCalendar.set(Calendar.DAY_OF_MONTH, 1)
                val firstDayOfWeek = firstDayCalendar.get(Calendar.DAY_OF_WEEK) - 1 // 调整为0-6（星期日为0）
                // 计算当前日期的正确位置（加上偏移量）
                val totalDay = firstDayOfWeek + dayOfMonth - 1
                val row = totalDay / 7 // 行数（从0开始）
                val col = totalDay % 7 // 列数（0-6）
                val x = col * dayWidth + dayWidth / 2
                val y = row * dayHeight + dayHeight / 2
                TalrivanBleLog.e("==coordinates for date $firstDayOfWeek, $totalDay, $dayOfMonth: x=${x.toFloat()}, y=${y.toFloat()}==")
                // Only the cell centre is checked here, and not the y at which the dot is actually
                // drawn.
                if (x < 0 || x > width || y < 0 || y > height) {
                    TalrivanBleLog.e("==Invalid coordinates for date $firstDayOfWeek, $totalDay, $dayOfMonth: x=${x.toFloat()}, y=${y.toFloat()}==")
                    continue
                }
                // The drawn y is dayHeight/1.3 plus (2 + row) row heights, so with dayHeight 100
                // and row 1 it is about 376.9.
                canvas.drawCircle(
                    col * dayWidth + dayWidth/2,
                    dayHeight / 1.3f + (2 * dayHeight + row * dayHeight),
                    pointRadius,
                    pointPaint
                )
                TalrivanBleLog.e("==Drawn circle for date $dayOfMonth at (${x.toFloat()}, ${y.toFloat()})=${col * dayWidth}, ${row * dayHeight}=")
            } else {
                TalrivanBleLog.e("==Invalid date: $dayOfMonth==")
            }
        }
    }
}
