/*
 * Re-ranges and relabels a minute NumberPicker whenever an hour value changes, so that in the
 * current hour of today no minute past the clock can be chosen. onValueChange compares the month
 * and day pickers' zero-based values and the new hour index with LocalDateTime.now(). It writes
 * the resulting minute count into the minuteCount holder passed in, then passes the 0..count-1
 * range to DateFormatUtil.setPickerValue and sets one label per index. The kind value chooses
 * between the zero-based labels of kind 0 and the 01-60 labels of every other kind.
 */
package app.clicks

import android.widget.NumberPicker
import app.viewmodel.DateFormatUtil
import java.time.LocalDateTime
import kotlin.jvm.internal.Ref

/**
 * The class keeps no state beyond its constructor values. minuteCount is a Ref.IntRef, so the
 * count written here is seen by any other code holding the same instance.
 */
class ClockMinutePickerListener(
    private val minuteCount: Ref.IntRef,
    private val monthPicker: NumberPicker,
    private val dayPicker: NumberPicker,
    private val minutePicker: NumberPicker,
    private val kind: Int,
) : NumberPicker.OnValueChangeListener {
    /**
     * newVal is the hour index, which is the hour compared with the clock. The clock-in screens
     * build it with kind 0; kinds 1-4, which no screen builds now, keep the earlier reading (hour
     * index + 1, minutes labelled 01-60).
     */
    override fun onValueChange(tp: NumberPicker?, oldVal: Int, newVal: Int) {
        // kind is matched on every call. The values 0, 1, 2 and 3 each have a branch, and any
        // other value, 4 included, falls to else.
        when (kind) {
            0 -> {
                // In the current hour of today, only the minutes up to now are offered
                if (monthPicker.value + 1 == LocalDateTime.now().monthValue &&
                    dayPicker.value + 1 == LocalDateTime.now().dayOfMonth &&
                    newVal == LocalDateTime.now().hour
                ) {
                    // Example at 14:35 with today picked and hour index 14 (shown as 14):
                    // minuteCount is 36, so the indexes run 0..35 and are labelled 0 to 35.
                    minuteCount.element = LocalDateTime.now().minute + 1
                } else {
                    // Another day, or another hour of today, gets the full 60 minutes, indexes
                    // 0..59.
                    minuteCount.element = 60
                }
                val firstMinute = 0
                // In this branch minuteCount is at least 1 (minute + 1, or 60), so lastMinute is
                // never below firstMinute. At 14:00 on the current hour it is 0, and only "00" is
                // offered.
                val lastMinute = minuteCount.element - 1
                // The array has one slot per index, and the loop fills every slot, so no null
                // reaches displayedValues.
                val minuteName = arrayOfNulls<String>(minuteCount.element)
                for (i in firstMinute..lastMinute) {
                    // Index i is labelled i. Indexes 0..9 are zero-padded with a "0", and the
                    // rest use plain digits.
                    if (i < 10)
                        minuteName[i] = "0$i"
                    else
                        minuteName[i] = i.toString()
                }
                // The range is handed to setPickerValue before the labels are set. The label array
                // has exactly lastMinute - firstMinute + 1 entries, one per index in that range.
                DateFormatUtil.setPickerValue(
                    minutePicker,
                    null,
                    firstMinute,
                    lastMinute
                )
                // Each call assigns a fresh array, so a narrowed list (36 entries at 14:35) never
                // keeps labels from a longer 60-entry list.
                minutePicker.displayedValues = minuteName
            }
            // This branch repeats the kind 0 steps with the earlier reading (hour index + 1, minutes
            // labelled 01-60), and so do the others.
            1 -> {
                // Here an hour index matches the clock when index + 1 equals the hour. At 14:35,
                // index 13 (labelled 14) matches, minuteCount becomes 35, and indexes 0..34 get
                // labels 01 to 35.
                if (monthPicker.value + 1 == LocalDateTime.now().monthValue &&
                    dayPicker.value + 1 == LocalDateTime.now().dayOfMonth &&
                    newVal + 1 == LocalDateTime.now().hour
                ) {
                    minuteCount.element = LocalDateTime.now().minute
                } else {
                    minuteCount.element = 60
                }
                val firstMinute = 0
                val lastMinute = minuteCount.element - 1
                val minuteName = arrayOfNulls<String>(minuteCount.element)
                for (i in firstMinute..lastMinute) {
                    if (i < 9)
                        // i < 9 pads labels 01..09, because index 8 is labelled 09. Index 9 gets
                        // 10, and index 59 gets 60.
                        minuteName[i] = "0" + (i + 1)
                    else
                        minuteName[i] = (i + 1).toString()
                }
                DateFormatUtil.setPickerValue(
                    minutePicker,
                    null,
                    firstMinute,
                    lastMinute
                )
                minutePicker.displayedValues = minuteName
            }
            2 -> {
                // This uses the same test as kind 1. At 09:05 with today picked, hour index 8
                // matches, minuteCount is 5, and the labels run 01 to 05.
                if (monthPicker.value + 1 == LocalDateTime.now().monthValue &&
                    dayPicker.value + 1 == LocalDateTime.now().dayOfMonth &&
                    newVal + 1 == LocalDateTime.now().hour
                ) {
                    minuteCount.element = LocalDateTime.now().minute
                } else {
                    // Outside that hour all 60 indexes are offered, and index 59 is labelled 60.
                    minuteCount.element = 60
                }
                val firstMinute = 0
                val lastMinute = minuteCount.element - 1
                val minuteName = arrayOfNulls<String>(minuteCount.element)
                for (i in firstMinute..lastMinute) {
                    if (i < 9)
                        minuteName[i] = "0" + (i + 1)
                    else
                        minuteName[i] = (i + 1).toString()
                }
                DateFormatUtil.setPickerValue(
                    minutePicker,
                    null,
                    firstMinute,
                    lastMinute
                )
                minutePicker.displayedValues = minuteName
            }
            3 -> {
                // Kind 3 follows the same steps again. At 20:45 on today's date, hour index 19
                // matches and the minute labels run 01 to 45.
                if (monthPicker.value + 1 == LocalDateTime.now().monthValue &&
                    dayPicker.value + 1 == LocalDateTime.now().dayOfMonth &&
                    newVal + 1 == LocalDateTime.now().hour
                ) {
                    minuteCount.element = LocalDateTime.now().minute
                } else {
                    minuteCount.element = 60
                }
                val firstMinute = 0
                val lastMinute = minuteCount.element - 1
                val minuteName = arrayOfNulls<String>(minuteCount.element)
                for (i in firstMinute..lastMinute) {
                    if (i < 9)
                        minuteName[i] = "0" + (i + 1)
                    else
                        minuteName[i] = (i + 1).toString()
                }
                DateFormatUtil.setPickerValue(
                    minutePicker,
                    null,
                    firstMinute,
                    lastMinute
                )
                minutePicker.displayedValues = minuteName
            }
            else -> {
                // This branch is reached for kind 4 and for any kind value not matched above,
                // negative ones included. It follows the kind 1 steps.
                if (monthPicker.value + 1 == LocalDateTime.now().monthValue &&
                    dayPicker.value + 1 == LocalDateTime.now().dayOfMonth &&
                    newVal + 1 == LocalDateTime.now().hour
                ) {
                    minuteCount.element = LocalDateTime.now().minute
                } else {
                    minuteCount.element = 60
                }
                val firstMinute = 0
                val lastMinute = minuteCount.element - 1
                val minuteName = arrayOfNulls<String>(minuteCount.element)
                for (i in firstMinute..lastMinute) {
                    if (i < 9)
                        minuteName[i] = "0" + (i + 1)
                    else
                        minuteName[i] = (i + 1).toString()
                }
                DateFormatUtil.setPickerValue(
                    minutePicker,
                    null,
                    firstMinute,
                    lastMinute
                )
                minutePicker.displayedValues = minuteName
            }
        }
    }
}
