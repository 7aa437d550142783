package app.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler
import com.talrivan.cgm.R

/**
 * Glucose line renderer of the real-time and daily charts: each segment of a line is drawn in the
 * zone colour of its end value, below [threshold], between the limits, or above [threshold2].
 * [totalMinutes] is the span of the chart window in minutes (24 hours give 1440).
 */
class GluChartRenderer(
    val totalMinutes: Int,
    val threshold: Float,
    val threshold2: Float,
    chart: LineChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : LineChartRenderer(chart, animator, viewPortHandler) {

    private val belowColor = chart.context.getColor(R.color.below)
    private val normalColor = chart.context.getColor(R.color.normal)
    private val aboveColor = chart.context.getColor(R.color.above)

    private val segmentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    override fun drawDataSet(c: Canvas, dataSet: LineDataSet) {
        val trans = mChart.getTransformer(dataSet.axisDependency)
        segmentPaint.strokeWidth = dataSet.lineWidth
        val points = FloatArray(2)
        var previous: FloatArray? = null
        for (entry in dataSet.entries) {
            points[0] = entry.x
            points[1] = entry.y * mAnimator.phaseY
            trans.pointValuesToPixel(points)
            val color = when {
                entry.y < threshold -> belowColor
                entry.y > threshold2 -> aboveColor
                else -> normalColor
            }
            segmentPaint.color = color
            val from = previous
            if (from != null) {
                val path = Path()
                path.moveTo(from[0], from[1])
                path.lineTo(points[0], points[1])
                c.drawPath(path, segmentPaint)
            }
            if (dataSet.isDrawCirclesEnabled || dataSet.entryCount == 1) {
                c.drawCircle(points[0], points[1], dataSet.lineWidth, segmentPaint)
            }
            previous = points.copyOf()
        }
    }
}
