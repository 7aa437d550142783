/*
 * Shows one day of clock-in records at a time, with buttons that step back or forward by a day.
 * selectedTimestamp holds the shown day's midnight, and every change goes through updateDate.
 * updateDate labels the date, enables or disables the next button and passes the timestamp to the
 * shared view model through setZeroTimestamp. onCreate starts at today, and onResume jumps to the
 * day of the view model's current clockInData when one is set.
 */
package com.talrivan.cgm.ui.user.clock

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.binding.ClockInRecordBinding
import app.adapter.ObserverWrapper
import app.clicks.ClockInRecordCallback
import app.clicks.ClockInRecordClickListener
import app.viewmodel.MainViewModel
import app.state.AppState
import com.talrivan.blepro.utils.getTimestamp
import com.talrivan.blepro.utils.getZeroTimestampByCalendar
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.util.Locale
import kotlinx.coroutines.launch

class ClockInRecordActivity : BaseActivity() {

    lateinit var binding: ClockInRecordBinding
    lateinit var viewModel: MainViewModel
    /**
     * Midnight of the shown day in epoch milliseconds. The buttons shift it by whole days, so it
     * stays on a day boundary.
     */
    var selectedTimestamp: Long = 0L
    val weekDayNames = listOf("日", "一", "二", "三", "四", "五", "六")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        binding = ClockInRecordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = (application as MainApplication).viewModel

        selectedTimestamp = getZeroTimestampByCalendar(
            System.currentTimeMillis()
        )
        updateDate(selectedTimestamp)

        binding.prevButton.setOnClickListener { view ->
            selectedTimestamp -= 86400000L
            updateDate(selectedTimestamp)
        }
        binding.addButton.setOnClickListener(ClockInRecordClickListener(this, 4))
        binding.nextButton.setOnClickListener { view ->
            selectedTimestamp += 86400000L
            updateDate(selectedTimestamp)
        }
        binding.recordButton.setOnClickListener { view ->
        }
        binding.calendarButton.setOnClickListener(ClockInRecordClickListener(this, 3))

        viewModel.dayRecords.observe(this, ObserverWrapper(9, ClockInRecordCallback(this, 1)))
    }

    override fun onResume() {
        super.onResume()
        // This runs after onCreate too, so a set clockInData overrides the start at today. With no
        // record, the day already shown is kept.
        viewModel.clockInData.value?.run {
            selectedTimestamp = getZeroTimestampByCalendar(
                actionTime
            )
            updateDate(selectedTimestamp)
        }
    }
    fun updateDate(date: Long) {

        // 本月最后一天的时间戳，之后的日期不可再往后翻
        val currentDayTime = getTimestamp(
            AppState.yearSince1900() + 1900,
            LocalDateTime.now().monthValue - 1,
            AppState.daysInMonth(
                AppState.yearSince1900() + 1900,
                LocalDateTime.now().monthValue
            )
        )
        // The check is strict, so the next button is disabled once the shown day reaches the
        // limit. Further forward steps are then blocked from the UI.
        binding.nextButton.isEnabled = currentDayTime > date

        val sdf = SimpleDateFormat("yy-MM-dd", Locale.getDefault())
        binding.dateText.text = sdf.format(date)

        // Launched in the view model's scope, so the update does not depend on this activity's
        // lifecycle.
        viewModel.viewModelScope.launch {
            viewModel.setZeroTimestamp(date)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
