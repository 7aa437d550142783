package app.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Value formatter of the app's own charts: [formatLabel] gives an axis label and [formatValue] a
 * value's text; by default a label is the value's text.
 */
open class AxisFormatter : ValueFormatter() {
    open fun formatLabel(value: Float): String = formatValue(value)

    open fun formatValue(value: Float): String = super.getFormattedValue(value)

    override fun getAxisLabel(value: Float, axis: AxisBase?): String = formatLabel(value)

    override fun getFormattedValue(value: Float): String = formatValue(value)
}
