/*
 * Rebuilds the day column of a year-month-day picker whenever the year or month column changes.
 * The changed column's new index and the other column's index give a year (index + 1900) and a
 * month (index + 1). AppState.daysInMonth turns these into a day count, which is written into the
 * shared dayCount box and used to relabel dayPicker with zero-padded days. The shared day string
 * is then looked up, so the same day stays selected when it still exists.
 */
package app.listeners

import app.viewmodel.DateFormatUtil
import app.state.AppState
import android.widget.NumberPicker
import kotlin.jvm.internal.Ref

/**
 * Modes 0 and 2 treat the changed picker as the year and otherPicker as the month; 1 and any other
 * value treat it the other way round. day is only read here and never updated.
 */
class DatePickerChangeListener(
    val dayCount: Ref.IntRef,
    val otherPicker: NumberPicker,
    val dayPicker: NumberPicker,
    val day: Ref.ObjectRef<String>,
    val mode: Int,
) :
    NumberPicker.OnValueChangeListener {
    override fun onValueChange(
        picker: NumberPicker?,
        oldVal: Int,
        newVal: Int
    ) {
        var dayArray: Array<String?>
        var lastIndex: Int
        var index: Int
        when (mode) {
            0 -> {
                // Year changed: rebuild the day list for the selected year and month
                val count = AppState.daysInMonth(newVal + 1900, otherPicker.value + 1)
                dayCount.element = count
                dayArray = arrayOfNulls<String>(count)
                lastIndex = count - 1
                for (dayIndex in 0..lastIndex) {
                    if (dayIndex < 9) dayArray[dayIndex] = "0".plus(dayIndex + 1) else dayArray[dayIndex] =
                        (dayIndex + 1).toString()
                }
                // The range is reset to 0..count-1 before the new labels are set, so the range and
                // the label count agree.
                DateFormatUtil.resetRange(dayPicker, null, 0, lastIndex)
                dayPicker.setDisplayedValues(dayArray)
                index = dayArray.indexOf(day.element)
                // If the remembered day is not in the new list, e.g. "31" when fewer labels exist,
                // index 0 ("01") is selected, not the last day.
                dayPicker.value = if (index >= 0) index else 0
            }

            1 -> {
                // Month changed: rebuild the day list for the selected year and month
                val count = AppState.daysInMonth(otherPicker.value + 1900, newVal + 1)
                dayCount.element = count
                dayArray = arrayOfNulls<String>(count)
                lastIndex = count - 1
                for (dayIndex in 0..lastIndex) {
                    if (dayIndex < 9) dayArray[dayIndex] = "0".plus(dayIndex + 1) else dayArray[dayIndex] =
                        (dayIndex + 1).toString()
                }
                DateFormatUtil.resetRange(dayPicker, null, 0, lastIndex)
                dayPicker.setDisplayedValues(dayArray)
                index = dayArray.indexOf(day.element)
                dayPicker.value = if (index >= 0) index else 0
            }

            2 -> {
                val count = AppState.daysInMonth(newVal + 1900, otherPicker.value + 1)
                dayCount.element = count
                dayArray = arrayOfNulls<String>(count)
                lastIndex = count - 1
                for (dayIndex in 0..lastIndex) {
                    if (dayIndex < 9) dayArray[dayIndex] = "0".plus(dayIndex + 1) else dayArray[dayIndex] =
                        (dayIndex + 1).toString()
                }
                DateFormatUtil.resetRange(dayPicker, null, 0, lastIndex)
                dayPicker.setDisplayedValues(dayArray)
                index = dayArray.indexOf(day.element)
                dayPicker.value = if (index >= 0) index else 0
            }

            else -> {
                val count = AppState.daysInMonth(otherPicker.value + 1900, newVal + 1)
                dayCount.element = count
                dayArray = arrayOfNulls<String>(count)
                lastIndex = count - 1
                for (dayIndex in 0..lastIndex) {
                    if (dayIndex < 9) dayArray[dayIndex] = "0".plus(dayIndex + 1) else dayArray[dayIndex] =
                        (dayIndex + 1).toString()
                }
                DateFormatUtil.resetRange(dayPicker, null, 0, lastIndex)
                dayPicker.setDisplayedValues(dayArray)
                index = dayArray.indexOf(day.element)
                dayPicker.value = if (index >= 0) index else 0
            }
        }
    }
}
