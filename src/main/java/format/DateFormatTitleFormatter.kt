package format

import app.calendar.CalendarDay
import java.text.SimpleDateFormat
import java.util.Locale

/** A month title written with a SimpleDateFormat [pattern], "yyyy年MM月" by default. */
class DateFormatTitleFormatter(pattern: String = "yyyy年MM月") : TitleFormatter {
    private val dateFormat = SimpleDateFormat(pattern, Locale.getDefault())

    override fun format(day: CalendarDay): CharSequence = dateFormat.format(day.getDate())
}
