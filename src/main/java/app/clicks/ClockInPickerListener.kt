/*
 * Listens to the month picker and, on each change, decides how many entries the day, hour and
 * minute pickers offer, so that the current month stops at the present day and time. It writes the
 * new counts into the three shared IntRef boxes first, clamping any picker value that lies past
 * the present. It then builds zero-padded label arrays sized from those boxes. Each array's range
 * goes to DateFormatUtil.setPickerValue before it becomes the picker's displayedValues. The boxes
 * must be written before the labels are built, because every array length is read back from them.
 */
package app.clicks

import android.widget.NumberPicker
import android.widget.NumberPicker.OnValueChangeListener
import app.viewmodel.DateFormatUtil
import app.state.AppState
import com.talrivan.cgm.ui.user.clock.DietClockInActivity
import com.talrivan.cgm.ui.user.clock.FingerClockInActivity
import com.talrivan.cgm.ui.user.clock.InsulinClockInActivity
import com.talrivan.cgm.ui.user.clock.MedicineClockInActivity
import com.talrivan.cgm.ui.user.clock.SportClockInActivity
import java.time.LocalDateTime
import kotlin.jvm.internal.Ref

/**
 * Caps the day, hour and minute pickers so a clock-in time cannot be picked past the present
 * moment. The three IntRef boxes are shared with whoever built this listener, and the new limits
 * are written into them so that code reads the same maxima.
 * Hours and minutes are labelled by their index (00-23, 00-59). The clock-in screens build it with
 * kind 0; kinds 1-4, which no screen builds now, keep the earlier labels 01-24 and 01-60.
 */
class ClockInPickerListener : OnValueChangeListener {
    /**
     * Count of selectable days, overwritten on every month change. Its holder and this listener
     * share the same box, so both see the value written here.
     */
    val maxDayRef: Ref.IntRef
    val dayPicker: NumberPicker
    /**
     * Count of selectable hours: the current hour plus one for kind 0 or the current hour for
     * other kinds when the current day is picked, and 24 otherwise.
     */
    val maxHourRef: Ref.IntRef
    val hourPicker: NumberPicker
    /**
     * Count of selectable minutes. It is written only when the hour test runs or when another
     * month is picked; the minute labels are sized from whatever it holds at that point.
     */
    val maxMinuteRef: Ref.IntRef
    val minutePicker: NumberPicker
    /**
     * Fixed at construction; it picks the branch of the when in onValueChange, and any value other
     * than 0 to 3 falls to the last branch.
     */
    val kind: Int

    /**
     * Only stores the references and touches no picker, so no limit is applied until the month
     * picker first reports a change.
     */
    constructor(
        maxDayRef: Ref.IntRef, dayPicker: NumberPicker,
        maxHourRef: Ref.IntRef,
        hourPicker: NumberPicker,
        maxMinuteRef: Ref.IntRef,
        minutePicker: NumberPicker,
        type: Int
    ) {
        this.maxDayRef = maxDayRef
        this.dayPicker = dayPicker
        this.maxHourRef = maxHourRef
        this.hourPicker = hourPicker
        this.maxMinuteRef = maxMinuteRef
        this.minutePicker = minutePicker
        kind = type
    }

    // kind selects the clock-in screen; every screen limits its day, hour and minute pickers the same way
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        // Each branch runs the same three stages: work out and store the caps, clamp the day and
        // hour pickers, then rebuild the three label sets.
        when (kind) {
            0 ->
            {
                DietClockInActivity.DEFAULT_VALUE
                // newVal is read as a zero-based month index, so 0 becomes 1 for January and can
                // be compared with monthValue, which runs 1 to 12. Only the month is compared, not
                // the year.
                val month: Int = newVal + 1
                if (month == LocalDateTime.now().monthValue) {
                    // Days after today are cut off: on the 15th the day picker keeps 15 entries,
                    // "01" to "15".
                    maxDayRef.element = LocalDateTime.now().dayOfMonth
                    // Index 0 is day 1, so the index plus one is the shown day. On the 15th, any
                    // index from 14 up is moved back to 14, which shows "15".
                    if (dayPicker.value + 1 >= LocalDateTime.now().dayOfMonth) {
                        dayPicker.value = LocalDateTime.now().dayOfMonth - 1
                        // The plus one keeps the current hour selectable: at 09:05 the cap is 10,
                        // covering indexes 0 to 9.
                        maxHourRef.element = LocalDateTime.now().hour + 1
                        // Same idea one level down. With the clock at 10:30, hour index 11 (shown
                        // "11") is moved to index 10 ("10") and minutes are capped at 30.
                        if (hourPicker.value >= LocalDateTime.now().hour) {
                            hourPicker.value = LocalDateTime.now().hour
                            maxMinuteRef.element = LocalDateTime.now().minute + 1
                        } else {
                            // When an earlier hour of today is chosen, every minute of it is
                            // already past, so all 60 are offered.
                            maxMinuteRef.element = 60
                        }
                    } else {
                        // An earlier day of the current month is fully past, so all 24 hours open
                        // up.
                        maxHourRef.element = 24
                    }
                } else {
                    // For any other month the day cap is the count that AppState.daysInMonth
                    // returns for that month, with AppState.yearSince1900() plus 1900 passed as
                    // the year. Hours and minutes open fully.
                    maxDayRef.element = AppState.daysInMonth(AppState.yearSince1900() + 1900, month)
                    maxHourRef.element = 24
                    maxMinuteRef.element = 60
                }
                // Index i shows day i plus one, padded with a leading zero below index 9: index 8
                // shows "09" and index 9 shows "10".
                val dayItems: Array<String?> = arrayOfNulls<String>(maxDayRef.element)
                for (i in dayItems.indices) {
                    if (i < 9) {
                        dayItems[i] = "0" + (i + 1)
                    } else {
                        dayItems[i] = (i + 1).toString()
                    }
                }
                // The bounds passed are 0 and the label count minus one, matching the array's
                // indexes.
                DateFormatUtil.setPickerValue(dayPicker, null, 0, dayItems.size - 1)
                // NumberPicker throws IllegalArgumentException when displayedValues is shorter
                // than its value range, so the label array and the range given just above must
                // stay the same size.
                dayPicker.displayedValues = dayItems
                val hourItems: Array<String?> = arrayOfNulls<String>(maxHourRef.element)
                for (i in hourItems.indices) {
                    if (i < 10) {
                        hourItems[i] = "0$i"
                    } else {
                        hourItems[i] = i.toString()
                    }
                }
                // Hours and minutes are labelled by their index, so with a cap of 11 hours show "00"
                // to "10".
                DateFormatUtil.setPickerValue(hourPicker, null, 0, hourItems.size - 1)
                hourPicker.displayedValues = hourItems
                // The minute cap of the current minute plus one keeps the present minute
                // selectable, so at 14:07 the labels run "00" to "07".
                val minuteItems: Array<String?> = arrayOfNulls<String>(maxMinuteRef.element)
                for (i in minuteItems.indices) {
                    if (i < 10) {
                        minuteItems[i] = "0$i"
                    } else {
                        minuteItems[i] = i.toString()
                    }
                }
                // With a cap of 60, minutes show "00" to "59".
                DateFormatUtil.setPickerValue(minutePicker, null, 0, minuteItems.size - 1)
                minutePicker.displayedValues = minuteItems
            }
            1 ->
            {
                FingerClockInActivity.DEFAULT_VALUE
                // Kind 0's steps with hours and minutes labelled from 01 (01-24, 01-60), as kinds
                // 2-4 repeat them.
                val month: Int = newVal + 1
                // As in kind 0, newVal plus one is the month number, and only the month is matched
                // against the clock.
                if (month == LocalDateTime.now().monthValue) {
                    maxDayRef.element = LocalDateTime.now().dayOfMonth
                    if (dayPicker.value + 1 >= LocalDateTime.now().dayOfMonth) {
                        dayPicker.value = LocalDateTime.now().dayOfMonth - 1
                        // Here the cap is the hour itself, with labels counted from one. At 10:30
                        // the hour picker gets 10 entries, "01" to "10", so index 9 shows "10".
                        maxHourRef.element = LocalDateTime.now().hour
                        // hourPicker.value plus one is the shown hour. At 10:30, any index from 9
                        // up is moved to 9, which shows "10".
                        if (hourPicker.value + 1 >= LocalDateTime.now().hour) {
                            hourPicker.value = LocalDateTime.now().hour - 1
                            // The minute cap equals the current minute, with labels starting at
                            // "01": at 10:30 there are 30 entries, "01" to "30".
                            maxMinuteRef.element = LocalDateTime.now().minute
                        } else {
                            maxMinuteRef.element = 60
                        }
                    } else {
                        maxHourRef.element = 24
                    }
                } else {
                    maxDayRef.element = AppState.daysInMonth(AppState.yearSince1900() + 1900, month)
                    maxHourRef.element = 24
                    maxMinuteRef.element = 60
                }
                val dayItems: Array<String?> = arrayOfNulls<String>(maxDayRef.element)
                for (i in dayItems.indices) {
                    if (i < 9) {
                        dayItems[i] = "0" + (i + 1)
                    } else {
                        dayItems[i] = (i + 1).toString()
                    }
                }
                DateFormatUtil.setPickerValue(dayPicker, null, 0, dayItems.size - 1)
                dayPicker.displayedValues = dayItems
                val hourItems: Array<String?> = arrayOfNulls<String>(maxHourRef.element)
                for (i in hourItems.indices) {
                    // Index i shows i plus one, padded below index 9, so 24 hour entries run "01"
                    // to "24".
                    if (i < 9) {
                        hourItems[i] = "0" + (i + 1)
                    } else {
                        hourItems[i] = (i + 1).toString()
                    }
                }
                DateFormatUtil.setPickerValue(hourPicker, null, 0, hourItems.size - 1)
                hourPicker.displayedValues = hourItems
                val minuteItems: Array<String?> = arrayOfNulls<String>(maxMinuteRef.element)
                for (i in minuteItems.indices) {
                    // Sixty minute entries are labelled "01" to "60", one above their index.
                    if (i < 9) {
                        minuteItems[i] = "0" + (i + 1)
                    } else {
                        minuteItems[i] = (i + 1).toString()
                    }
                }
                DateFormatUtil.setPickerValue(minutePicker, null, 0, minuteItems.size - 1)
                minutePicker.displayedValues = minuteItems
            }
            2 ->
            {
                InsulinClockInActivity.DEFAULT_INDEX
                // Same rules as kind 1.
                val month: Int = newVal + 1
                if (month == LocalDateTime.now().monthValue) {
                    maxDayRef.element = LocalDateTime.now().dayOfMonth
                    // On the first day of the current month the day cap is 1, and any index plus
                    // one is at least 1. The day picker is therefore always set to index 0, and
                    // the hour test always runs.
                    if (dayPicker.value + 1 >= LocalDateTime.now().dayOfMonth) {
                        dayPicker.value = LocalDateTime.now().dayOfMonth - 1
                        // At 18:45 this gives 18 hour entries, "01" to "18", and the clamp below
                        // moves any index from 17 up back to 17.
                        maxHourRef.element = LocalDateTime.now().hour
                        if (hourPicker.value + 1 >= LocalDateTime.now().hour) {
                            hourPicker.value = LocalDateTime.now().hour - 1
                            maxMinuteRef.element = LocalDateTime.now().minute
                        } else {
                            maxMinuteRef.element = 60
                        }
                    } else {
                        maxHourRef.element = 24
                    }
                } else {
                    // Picking a month other than the current one also resets the minute cap to 60,
                    // so minutes left narrow by an earlier pass over the current month are widened
                    // again.
                    maxDayRef.element = AppState.daysInMonth(AppState.yearSince1900() + 1900, month)
                    maxHourRef.element = 24
                    maxMinuteRef.element = 60
                }
                val dayItems: Array<String?> = arrayOfNulls<String>(maxDayRef.element)
                for (i in dayItems.indices) {
                    if (i < 9) {
                        dayItems[i] = "0" + (i + 1)
                    } else {
                        dayItems[i] = (i + 1).toString()
                    }
                }
                DateFormatUtil.setPickerValue(dayPicker, null, 0, dayItems.size - 1)
                dayPicker.displayedValues = dayItems
                val hourItems: Array<String?> = arrayOfNulls<String>(maxHourRef.element)
                for (i in hourItems.indices) {
                    if (i < 9) {
                        hourItems[i] = "0" + (i + 1)
                    } else {
                        hourItems[i] = (i + 1).toString()
                    }
                }
                DateFormatUtil.setPickerValue(hourPicker, null, 0, hourItems.size - 1)
                hourPicker.displayedValues = hourItems
                val minuteItems: Array<String?> = arrayOfNulls<String>(maxMinuteRef.element)
                for (i in minuteItems.indices) {
                    if (i < 9) {
                        minuteItems[i] = "0" + (i + 1)
                    } else {
                        minuteItems[i] = (i + 1).toString()
                    }
                }
                DateFormatUtil.setPickerValue(minutePicker, null, 0, minuteItems.size - 1)
                minutePicker.displayedValues = minuteItems
            }
            3 ->
            {
                MedicineClockInActivity.DEFAULT_INDEX
                // Same rules as kind 1.
                val month: Int = newVal + 1
                if (month == LocalDateTime.now().monthValue) {
                    maxDayRef.element = LocalDateTime.now().dayOfMonth
                    if (dayPicker.value + 1 >= LocalDateTime.now().dayOfMonth) {
                        dayPicker.value = LocalDateTime.now().dayOfMonth - 1
                        // At 23:59 the hour picker gets 23 entries, "01" to "23", and the clamp
                        // leaves index 22 selected.
                        maxHourRef.element = LocalDateTime.now().hour
                        if (hourPicker.value + 1 >= LocalDateTime.now().hour) {
                            hourPicker.value = LocalDateTime.now().hour - 1
                            // At 23:59 this gives 59 minute entries, "01" to "59".
                            maxMinuteRef.element = LocalDateTime.now().minute
                        } else {
                            maxMinuteRef.element = 60
                        }
                    } else {
                        maxHourRef.element = 24
                    }
                } else {
                    maxDayRef.element = AppState.daysInMonth(AppState.yearSince1900() + 1900, month)
                    maxHourRef.element = 24
                    maxMinuteRef.element = 60
                }
                val dayItems: Array<String?> = arrayOfNulls<String>(maxDayRef.element)
                for (i in dayItems.indices) {
                    if (i < 9) {
                        dayItems[i] = "0" + (i + 1)
                    } else {
                        dayItems[i] = (i + 1).toString()
                    }
                }
                DateFormatUtil.setPickerValue(dayPicker, null, 0, dayItems.size - 1)
                dayPicker.displayedValues = dayItems
                val hourItems: Array<String?> = arrayOfNulls<String>(maxHourRef.element)
                for (i in hourItems.indices) {
                    if (i < 9) {
                        hourItems[i] = "0" + (i + 1)
                    } else {
                        hourItems[i] = (i + 1).toString()
                    }
                }
                DateFormatUtil.setPickerValue(hourPicker, null, 0, hourItems.size - 1)
                hourPicker.displayedValues = hourItems
                val minuteItems: Array<String?> = arrayOfNulls<String>(maxMinuteRef.element)
                for (i in minuteItems.indices) {
                    if (i < 9) {
                        minuteItems[i] = "0" + (i + 1)
                    } else {
                        minuteItems[i] = (i + 1).toString()
                    }
                }
                DateFormatUtil.setPickerValue(minutePicker, null, 0, minuteItems.size - 1)
                minutePicker.displayedValues = minuteItems
            }
            else ->
            {
                SportClockInActivity.NO_RESULT
                // Same rules as kind 1, applied to every kind not matched above.
                val month: Int = newVal + 1
                // The year is never compared here, so whenever the month picker shows the current
                // month number, today's limits apply.
                if (month == LocalDateTime.now().monthValue) {
                    maxDayRef.element = LocalDateTime.now().dayOfMonth
                    if (dayPicker.value + 1 >= LocalDateTime.now().dayOfMonth) {
                        dayPicker.value = LocalDateTime.now().dayOfMonth - 1
                        maxHourRef.element = LocalDateTime.now().hour
                        if (hourPicker.value + 1 >= LocalDateTime.now().hour) {
                            hourPicker.value = LocalDateTime.now().hour - 1
                            maxMinuteRef.element = LocalDateTime.now().minute
                        } else {
                            maxMinuteRef.element = 60
                        }
                    } else {
                        maxHourRef.element = 24
                    }
                } else {
                    // A newVal of 11 becomes month 12, whose day count comes from
                    // AppState.daysInMonth. Hours and minutes then open to 24 and 60 entries.
                    maxDayRef.element = AppState.daysInMonth(AppState.yearSince1900() + 1900, month)
                    maxHourRef.element = 24
                    maxMinuteRef.element = 60
                }
                val dayItems: Array<String?> = arrayOfNulls<String>(maxDayRef.element)
                for (i in dayItems.indices) {
                    if (i < 9) {
                        dayItems[i] = "0" + (i + 1)
                    } else {
                        dayItems[i] = (i + 1).toString()
                    }
                }
                DateFormatUtil.setPickerValue(dayPicker, null, 0, dayItems.size - 1)
                dayPicker.displayedValues = dayItems
                val hourItems: Array<String?> = arrayOfNulls<String>(maxHourRef.element)
                for (i in hourItems.indices) {
                    if (i < 9) {
                        hourItems[i] = "0" + (i + 1)
                    } else {
                        hourItems[i] = (i + 1).toString()
                    }
                }
                DateFormatUtil.setPickerValue(hourPicker, null, 0, hourItems.size - 1)
                hourPicker.displayedValues = hourItems
                // The minute array is sized from the shared box, so it matches the count any
                // reader of maxMinuteRef sees once this method returns.
                val minuteItems: Array<String?> = arrayOfNulls<String>(maxMinuteRef.element)
                for (i in minuteItems.indices) {
                    if (i < 9) {
                        minuteItems[i] = "0" + (i + 1)
                    } else {
                        minuteItems[i] = (i + 1).toString()
                    }
                }
                DateFormatUtil.setPickerValue(minutePicker, null, 0, minuteItems.size - 1)
                minutePicker.displayedValues = minuteItems
            }
        }
    }
}
