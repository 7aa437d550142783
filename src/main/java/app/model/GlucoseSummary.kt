package app.model

import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Statistics of a run of glucose readings (mmol/L), shown by the post-meal analysis screen:
 * highest, lowest and mean value; GVI (length of the curve over its duration, mg/dL against
 * minutes); mean amplitude of the swings larger than one standard deviation; BGI (the mean
 * low plus high glucose risk); the standard deviation ([variance]); the area under the curve in
 * min·mmol/L; and the share of readings below 3.9, from 3.9 to 10, above 10 to 13.9 and above 13.9
 * mmol/L in percent. Values are rounded to one decimal; no readings give all zeros.
 */
data class GlucoseSummary(
    val maxGlu: Float, val minGlu: Float, val avgGlu: Float, val gvi: Float, val meanAmp: Float,
    val bgi: Float, val variance: Float, val aucM: Float,
    val percentage1: Float, val percentage2: Float, val percentage3: Float, val percentage4: Float
) {
    companion object {
        private fun round(v: Double) = (Math.round(v * 10) / 10.0).toFloat()

        /** The summary of [values] (mmol/L) read at [times] (ms, same order and size). */
        fun of(times: List<Long>, values: List<Float>): GlucoseSummary {
            if (values.isEmpty()) return GlucoseSummary(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            val n = values.size
            val mean = values.average()
            val sd = sqrt(values.sumOf { (it - mean).pow(2) } / n)
            var length = 0.0
            var auc = 0.0
            for (i in 1 until n) {
                val minutes = (times[i] - times[i - 1]) / 60_000.0
                length += sqrt(minutes.pow(2) + ((values[i] - values[i - 1]) * 18.0).pow(2))
                auc += (values[i] + values[i - 1]) / 2.0 * minutes
            }
            val duration = (times.last() - times.first()) / 60_000.0
            // Turning points of the curve; a swing between two of them counts when larger than sd.
            val turns = values.filterIndexed { i, v -> i == 0 || i == n - 1 || (v - values[i - 1]) * (values[i + 1] - v) < 0 }
            val swings = turns.zipWithNext { a, b -> abs(b - a).toDouble() }.filter { it > sd }
            val risk = values.map { 10 * (1.509 * (ln(it * 18.0).pow(1.084) - 5.381)).pow(2) }.average()
            fun share(range: (Float) -> Boolean) = round(values.count(range) * 100.0 / n)
            return GlucoseSummary(
                round(values.max().toDouble()), round(values.min().toDouble()), round(mean),
                round(if (duration > 0) length / duration else 0.0), round(if (swings.isEmpty()) 0.0 else swings.average()),
                round(risk), round(sd), round(auc),
                share { it < 3.9f }, share { it >= 3.9f && it <= 10f }, share { it > 10f && it <= 13.9f }, share { it > 13.9f }
            )
        }
    }
}
