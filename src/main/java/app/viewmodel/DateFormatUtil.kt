package app.viewmodel

import android.widget.NumberPicker

/** Helpers for the date and time pickers. */
object DateFormatUtil {
    /**
     * Sets a picker's labels and range. The labels are cleared first, so that a range narrower
     * than the old labels is accepted, then set after the range.
     */
    @JvmStatic
    fun setPickerValue(picker: NumberPicker, values: Array<String?>?, min: Int, max: Int) {
        picker.displayedValues = null
        picker.minValue = min
        picker.maxValue = max
        if (values != null) picker.displayedValues = values
    }

    /** [ms] as text in [pattern] (StringUtil.stringFromDate); [label] only names the call. */
    @JvmStatic
    fun format(ms: Long, pattern: String, label: String): String =
        com.talrivan.blepro.utils.StringUtil.stringFromDate(java.util.Date(ms), pattern)

    /** Sets a day picker's range anew ([setPickerValue]), as the date pickers call it when the month changes. */
    @JvmStatic
    fun resetRange(picker: NumberPicker, values: Array<String?>?, min: Int, max: Int) =
        setPickerValue(picker, values, min, max)
}
