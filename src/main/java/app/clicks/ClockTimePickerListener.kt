/*
 * Narrows the hour and minute pickers when the day value changes, so that picking today offers no
 * time past the current clock, and widens them again for any other day. onValueChange compares the
 * month picker and the new day index with LocalDateTime.now(). It writes the hour and minute
 * counts into the Ref.IntRef holders passed in, and may pull the hour picker's value back. It then
 * rebuilds both pickers in order, hours first and then minutes, each by passing its 0..count-1
 * range to DateFormatUtil.setPickerValue and setting one label per index. Kind 0 labels indexes
 * from 00; every other kind labels them from 01.
 */
package app.clicks

import android.widget.NumberPicker
import app.viewmodel.DateFormatUtil
import java.time.LocalDateTime
import kotlin.jvm.internal.Ref

/**
 * Day picker listener. A new day re-ranges the hour and minute pickers so that, for today, no time
 * past the current clock can be picked. Picker values are zero-based indexes, so value + 1 is the
 * month or day shown; an hour or minute is its index. The clock-in screens build it with kind 0;
 * kinds 1-4, which no screen builds now, keep the earlier hour and minute labels 01-24 and 01-60.
 */
class ClockTimePickerListener(
    private val monthPicker: NumberPicker,
    private val hourCount: Ref.IntRef,
    private val hourPicker: NumberPicker,
    private val minuteCount: Ref.IntRef,
    private val minutePicker: NumberPicker,
    private val kind: Int,
) : NumberPicker.OnValueChangeListener {
    /**
     * tp and oldVal are not read. Only newVal, the month picker's current value and, for today,
     * the hour picker's value decide what is built.
     */
    override fun onValueChange(tp: NumberPicker?, oldVal: Int, newVal: Int) {
        // Each call rebuilds both pickers in full, so the result depends only on the clock at the
        // time of the call and the picker values read here.
        when (kind) {
            0 -> {
                // When today is picked, only the hours and minutes up to now are offered
                if (monthPicker.value + 1 == LocalDateTime.now().monthValue &&
                    newVal + 1 == LocalDateTime.now().dayOfMonth
                ) {
                    // Example at 14:35 today: hourCount becomes 15, so the hour indexes run 0..14
                    // and are labelled 0 to 14.
                    hourCount.element = LocalDateTime.now().hour + 1
                    // This reads hourPicker.value before the picker is re-ranged below. A value at
                    // or past the last allowed index (14 at 14:35) is pulled back to it, and only
                    // then are the minutes cut to the current minute.
                    if (hourPicker.value >= LocalDateTime.now().hour) {
                        // Setting value from code does not call the hour picker's
                        // OnValueChangeListener, so the minutes for the pulled-back hour are set
                        // on the next line rather than by that listener.
                        hourPicker.value = LocalDateTime.now().hour
                        // At 00:10 today, hourCount is 1 and every hour value passes the test
                        // above. The hour becomes 0 and minuteCount becomes 11, giving labels 00
                        // to 10.
                        minuteCount.element = LocalDateTime.now().minute + 1
                    } else {
                        // Today with an earlier hour already chosen, such as index 9 at 14:35,
                        // keeps that hour and offers all 60 minutes, though the hours are still
                        // cut to 0..14 below.
                        minuteCount.element = 60
                    }
                } else {
                    // Another day or month restores 24 hours and 60 minutes. hourPicker.value is
                    // left as it was.
                    hourCount.element = 24
                    minuteCount.element = 60
                }

                val firstHour = 0
                // hourCount is 1..24 here (hour + 1, or 24), so lastHour is 0..23 and the hour
                // range is never empty.
                val lastHour = hourCount.element - 1
                // There is one slot per hour index, and the loop fills every slot, so
                // displayedValues gets no nulls.
                val hourName = arrayOfNulls<String>(hourCount.element)
                for (i in firstHour..lastHour) {
                    // Index i is labelled i. Indexes 0..9 are zero-padded with a "0", and the
                    // rest use plain digits, so label 10 starts at index 10.
                    if (i < 10)
                        hourName[i] = "0$i"
                    else
                        hourName[i] = i.toString()
                }
                // The hour range is applied before the hour labels and before the minute picker is
                // touched. When today is picked, the value was already brought into 0..lastHour
                // above.
                DateFormatUtil.setPickerValue(
                    hourPicker,
                    null,
                    firstHour,
                    lastHour
                )
                // hourName has lastHour + 1 entries, matching firstHour..lastHour one for one.
                hourPicker.displayedValues = hourName
                val firstMinute = 0
                // Example at 14:35 with the last hour of today selected: minuteCount is 36, so the
                // minute indexes run 0..35 and are labelled 0 to 35.
                val lastMinute = minuteCount.element - 1
                // minuteCount is 1..60 in this branch, so the minute range is never empty. At
                // 14:00 with the last hour of today it is 1, and only 00 is offered.
                val minuteName = arrayOfNulls<String>(minuteCount.element)
                for (i in firstMinute..lastMinute) {
                    if (i < 10)
                        minuteName[i] = "0$i"
                    else
                        minuteName[i] = i.toString()
                }
                // Minutes are re-ranged after the hours, from the minuteCount decided in the today
                // test and not from the minute picker's own value.
                DateFormatUtil.setPickerValue(
                    minutePicker,
                    null,
                    firstMinute,
                    lastMinute
                )
                minutePicker.displayedValues = minuteName
            }
            // This branch repeats the kind 0 steps with hours and minutes labelled from 01 (01-24,
            // 01-60), and so do the others.
            1 -> {
                // Kind 1 counts hours without the + 1. At 14:35 today, hourCount is 14, so indexes
                // 0..13 are labelled 01 to 14, and index 13 stands for hour 14.
                if (monthPicker.value + 1 == LocalDateTime.now().monthValue &&
                    newVal + 1 == LocalDateTime.now().dayOfMonth
                ) {
                    hourCount.element = LocalDateTime.now().hour
                    // The hour value is compared as index + 1. At 14:35 a value of 13 or more is
                    // set to 13, and minuteCount becomes 35, giving labels 01 to 35.
                    if (hourPicker.value + 1 >= LocalDateTime.now().hour) {
                        hourPicker.value = LocalDateTime.now().hour - 1
                        minuteCount.element = LocalDateTime.now().minute
                    } else {
                        // An earlier index, such as 5 (labelled 06), keeps all 60 minutes,
                        // labelled 01 to 60.
                        minuteCount.element = 60
                    }
                } else {
                    hourCount.element = 24
                    minuteCount.element = 60
                }

                val firstHour = 0
                val lastHour = hourCount.element - 1
                val hourName = arrayOfNulls<String>(hourCount.element)
                for (i in firstHour..lastHour) {
                    // i < 9 pads labels 01 to 09. Index 9 gets 10, and index 23 gets 24.
                    if (i < 9)
                        hourName[i] = "0" + (i + 1)
                    else
                        hourName[i] = (i + 1).toString()
                }
                DateFormatUtil.setPickerValue(
                    hourPicker,
                    null,
                    firstHour,
                    lastHour
                )
                hourPicker.displayedValues = hourName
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
            // Kind 2 repeats the kind 1 steps. At 09:05 today, hourCount is 9 and the hour labels
            // run 01 to 09. A value of 8 or more becomes 8, with minutes 01 to 05.
            2 -> {
                if (monthPicker.value + 1 == LocalDateTime.now().monthValue &&
                    newVal + 1 == LocalDateTime.now().dayOfMonth
                ) {
                    hourCount.element = LocalDateTime.now().hour
                    if (hourPicker.value + 1 >= LocalDateTime.now().hour) {
                        hourPicker.value = LocalDateTime.now().hour - 1
                        minuteCount.element = LocalDateTime.now().minute
                    } else {
                        minuteCount.element = 60
                    }
                } else {
                    // When the day is not today, there are 24 hour indexes labelled 01 to 24 and
                    // 60 minute indexes labelled 01 to 60.
                    hourCount.element = 24
                    minuteCount.element = 60
                }

                val firstHour = 0
                val lastHour = hourCount.element - 1
                val hourName = arrayOfNulls<String>(hourCount.element)
                for (i in firstHour..lastHour) {
                    if (i < 9)
                        hourName[i] = "0" + (i + 1)
                    else
                        hourName[i] = (i + 1).toString()
                }
                DateFormatUtil.setPickerValue(
                    hourPicker,
                    null,
                    firstHour,
                    lastHour
                )
                hourPicker.displayedValues = hourName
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
            // Kind 3 repeats the kind 1 steps. At 20:45 today the hour labels run 01 to 20, and an
            // hour value of 19 or more is set to 19, with minutes 01 to 45.
            3 -> {
                if (monthPicker.value + 1 == LocalDateTime.now().monthValue &&
                    newVal + 1 == LocalDateTime.now().dayOfMonth
                ) {
                    hourCount.element = LocalDateTime.now().hour
                    if (hourPicker.value + 1 >= LocalDateTime.now().hour) {
                        hourPicker.value = LocalDateTime.now().hour - 1
                        minuteCount.element = LocalDateTime.now().minute
                    } else {
                        minuteCount.element = 60
                    }
                } else {
                    hourCount.element = 24
                    minuteCount.element = 60
                }

                val firstHour = 0
                val lastHour = hourCount.element - 1
                val hourName = arrayOfNulls<String>(hourCount.element)
                for (i in firstHour..lastHour) {
                    if (i < 9)
                        hourName[i] = "0" + (i + 1)
                    else
                        hourName[i] = (i + 1).toString()
                }
                DateFormatUtil.setPickerValue(
                    hourPicker,
                    null,
                    firstHour,
                    lastHour
                )
                hourPicker.displayedValues = hourName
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
                    newVal + 1 == LocalDateTime.now().dayOfMonth
                ) {
                    hourCount.element = LocalDateTime.now().hour
                    if (hourPicker.value + 1 >= LocalDateTime.now().hour) {
                        hourPicker.value = LocalDateTime.now().hour - 1
                        minuteCount.element = LocalDateTime.now().minute
                    } else {
                        minuteCount.element = 60
                    }
                } else {
                    hourCount.element = 24
                    minuteCount.element = 60
                }

                val firstHour = 0
                val lastHour = hourCount.element - 1
                val hourName = arrayOfNulls<String>(hourCount.element)
                for (i in firstHour..lastHour) {
                    if (i < 9)
                        hourName[i] = "0" + (i + 1)
                    else
                        hourName[i] = (i + 1).toString()
                }
                DateFormatUtil.setPickerValue(
                    hourPicker,
                    null,
                    firstHour,
                    lastHour
                )
                hourPicker.displayedValues = hourName
                val firstMinute = 0
                val lastMinute = minuteCount.element - 1
                val minuteName = arrayOfNulls<String>(minuteCount.element)
                for (i in firstMinute..lastMinute) {
                    if (i < 9)
                        minuteName[i] = "0" + (i + 1)
                    else
                        minuteName[i] = (i + 1).toString()
                }
                // As in every branch, the minute picker is re-ranged and relabelled last, after
                // the hour picker.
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
