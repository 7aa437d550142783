/*
 * Builds chart axis labels for the analysis screen. On every call it reads the unit and target
 * settings from the fragment's view model. In mode 0 only a fixed set of tick positions gets a
 * label, each made from a constant or a target passed through the view model's conversion, and
 * every other position gets an empty string. Any other mode labels every value with its converted
 * whole number.
 */
package app.analysis

import com.talrivan.cgm.ui.analysis.AnalysisFragment
import com.github.mikephil.charting.formatter.ValueFormatter

class AnalysisAxisFormatter(
    val fragment: AnalysisFragment,
    val mode: Int
) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        when (mode) {
            0 -> {
                // A missing info object counts as unit 0, so converted values keep their
                // fractional form; with unit 1 each converted value is truncated to a whole number
                // before it becomes text.
                val unit = fragment.viewModel.actionTypeInfo.value?.unit ?: 0
                var labelLow =
                    (if (unit == 1) fragment.viewModel.convertValue(3.9f)
                        .toInt() else fragment.viewModel.convertValue(3.9f)).toString()
                var labelHigh =
                    (if (unit == 1) fragment.viewModel.convertValue(10.0f)
                        .toInt() else fragment.viewModel.convertValue(10.0f)).toString()
                // When info is present its targets replace the constant fallbacks, so the
                // fallbacks only show while the info is null.
                fragment.viewModel.actionTypeInfo.value?.let {
                    labelLow = (if (unit == 1) fragment.viewModel.convertLimit(it.lowTarget)
                        .toInt() else fragment.viewModel.convertLimit(it.lowTarget)).toString()
                    labelHigh = (if (unit == 1) fragment.viewModel.convertLimit(it.highTarget)
                        .toInt() else fragment.viewModel.convertLimit(it.highTarget)).toString()
                }
                // The high tick sits at position 8 when the high label equals the converted 7.8
                // constant, and at 10 otherwise. This compares strings, so both sides must be
                // formatted the same way, which the shared unit check ensures.
                if (labelHigh == (if (unit == 1) fragment.viewModel.convertValue(7.8f)
                        .toInt().toString() else fragment.viewModel.convertValue(
                        7.8f
                    ).toString())
                ) {
                    return when (value) {
                        0f -> "0"
                        3f -> (if (unit == 1) fragment.viewModel.convertValue(3.0f)
                            .toInt() else fragment.viewModel.convertValue(3.0f)).toString()

                        4f -> labelLow
                        8f -> labelHigh
                        14f -> (if (unit == 1) fragment.viewModel.convertValue(13.9f)
                            .toInt() else fragment.viewModel.convertValue(13.9f)).toString()

                        20f -> (if (unit == 1) fragment.viewModel.convertValue(19.4f)
                            .toInt() else fragment.viewModel.convertValue(19.4f)).toString()

                        else -> ""
                    }
                } else {
                    return when (value) {
                        0f -> "0"
                        3f -> (if (unit == 1) fragment.viewModel.convertValue(3.0f)
                            .toInt() else fragment.viewModel.convertValue(3.0f)).toString()

                        4f -> labelLow
                        10f -> labelHigh
                        14f -> (if (unit == 1) fragment.viewModel.convertValue(13.9f)
                            .toInt() else fragment.viewModel.convertValue(13.9f)).toString()

                        20f -> (if (unit == 1) fragment.viewModel.convertValue(19.4f)
                            .toInt() else fragment.viewModel.convertValue(19.4f)).toString()

                        else -> ""
                    }
                }
            }

            else -> {
                // Truncates rather than rounds, so a converted 5.9 shows as 5.
                return fragment.viewModel.convertValue(value).toInt().toString()
            }
        }
    }
}
