/*
 * Paints colored bands between pairs of line data sets, tints the part of each band that falls
 * inside each of four zones, and then lets the base renderer draw the lines on top. drawData calls
 * createFillPath to build and paint each band or zone polygon in pixel space and keeps the results
 * in the path fields. It then intersects every band with every zone into a target path and fills
 * those targets. All fills share drawing state through fillPaint and the path fields, and nothing
 * is drawn unless the chart holds at least eleven data sets.
 */
package app.chart

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import com.github.mikephil.charting.data.LineDataSet
import com.talrivan.blepro.utils.TalrivanBleLog
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.utils.ViewPortHandler

class FilledLineRenderer(
    chart: LineDataProvider , animator: ChartAnimator, viewPortHandler: ViewPortHandler
) : LineChartRenderer(chart, animator, viewPortHandler) {

    /**
     * Shared by every createFillPath call, and each call overwrites its color. A color carries its
     * own alpha, so the color passed in decides the final opacity.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        alpha = 100
        strokeWidth = 1f
        pathEffect = CornerPathEffect(15f)
    }

    // 定义 path1 路径
    private var path1 = Path()
    /**
     * path2 to path5, path7 to path10 and path12 to path15 are targets that receive band-zone
     * intersections, while path1, path6 and path11 hold the three bands.
     */
    private var path2 = Path()
    private var path3 = Path()
    private var path4 = Path()
    private var path5 = Path()

    private var path6 = Path()
    private var path7 = Path()
    private var path8 = Path()
    private var path9 = Path()
    private var path10 = Path()

    private var path11 = Path()
    private var path12 = Path()
    private var path13 = Path()
    private var path14 = Path()
    private var path15 = Path()

    /**
     * path16 to path19 hold the four zone polygons that each band is clipped against.
     */
    private var path16 = Path()
    private var path17 = Path()
    private var path18 = Path()
    private var path19 = Path()

    override fun drawData(canvas: Canvas) {
        val lineData = mChart.lineData ?: return
        val dataSets = lineData.dataSets
        // With fewer than eleven data sets the method draws nothing, not even the base lines. Each
        // of the first eleven sets must be a LineDataSet, or the cast throws.
        if ((dataSets?.size ?: 0) >= 11) {
            val dataSet1 = lineData.getDataSetByIndex(0) as LineDataSet
            val dataSet2 = lineData.getDataSetByIndex(1) as LineDataSet
            val dataSet3 = lineData.getDataSetByIndex(2) as LineDataSet
            val dataSet4 = lineData.getDataSetByIndex(3) as LineDataSet
            val dataSet5 = lineData.getDataSetByIndex(4) as LineDataSet

            val dataSet6 = lineData.getDataSetByIndex(5) as LineDataSet
            val dataSet7 = lineData.getDataSetByIndex(6) as LineDataSet
            val dataSet8 = lineData.getDataSetByIndex(7) as LineDataSet
            val dataSet9 = lineData.getDataSetByIndex(8) as LineDataSet
            val dataSet10 = lineData.getDataSetByIndex(9) as LineDataSet
            val dataSet11 = lineData.getDataSetByIndex(10) as LineDataSet

            // Each band is the closed area between two sets; for example, sets 0 and 5 give path1.
            // These fills are drawn first, so the intersections land over them.
            path1 =
                createFillPath(canvas, dataSet1, dataSet6, Color.parseColor("#FFD9BF"))
            path6 =
                createFillPath(canvas, dataSet2, dataSet5, Color.parseColor("#FFB380"))
            path11 =
                createFillPath(canvas, dataSet3, dataSet4, Color.parseColor("#FF7538"))
            // The zone colors have a zero alpha byte, so the zones are painted invisibly and serve
            // only as shapes for the intersections below.
            path16 = createFillPath(canvas, dataSet9, dataSet7, Color.parseColor("#00FFFFFF"))
            path17 = createFillPath(canvas, dataSet7, dataSet10, Color.parseColor("#00FFFFFF"))
            path18 = createFillPath(canvas, dataSet10, dataSet11, Color.parseColor("#00FFFFFF"))
            path19 = createFillPath(canvas, dataSet11, dataSet8, Color.parseColor("#00FFFFFF"))
            val paintPath1 = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                alpha = 100
                pathEffect = CornerPathEffect(15f)
            }

            // Each entry: target path, band path, zone path, fill color of their intersection
            val paths = listOf(
                StatusCallback(path2, path1, path16, "#A30014"),
                StatusCallback(path3, path1, path17, "#FF8080"),
                StatusCallback(path4, path1, path18, "#BEE1C6"),
                StatusCallback(path5, path1, path19, "#FFE6B3"),

                StatusCallback(path7, path6, path16, "#A30014"),
                StatusCallback(path8, path6, path17, "#FF0000"),
                StatusCallback(path9, path6, path18, "#8BCD9E"),
                StatusCallback(path10, path6, path19, "#FFC966"),

                StatusCallback(path12, path11, path16, "#A30014"),
                StatusCallback(path13, path11, path17, "#FF0000"),
                StatusCallback(path14, path11, path18, "#00AA51"),
                StatusCallback(path15, path11, path19, "#FFA600")
            )
            // Logs the canvas height and width on every frame.
            TalrivanBleLog.e("Drawing path with c1: " + canvas.height.toString() + ", " + canvas.width.toString())
            // Path.op stores in the target the part of the band that lies inside the zone. It runs
            // on every draw, as the band and zone paths are rebuilt in the current pixel geometry.
            paths.forEach { (path, p, p2, _) ->
                path.op(
                    p, p2, Path.Op.INTERSECT
                )
            }

            // 绘制相交区域
            paths.forEach { (path, _, _, color) ->
                paintPath1.color = Color.parseColor(color)
                canvas.drawPath(path, paintPath1) // Draw only the intersected areas
            }
            // Called last so that the base renderer's lines sit above all the fills.
            super.drawData(
                canvas
            )
        }

    }

    // Fills the closed area between two data sets and returns its path in pixel coordinates
    private fun createFillPath(
        canvas: Canvas,
        dataSet1: LineDataSet,
        dataSet2: LineDataSet,
        color: Int
    ): Path {
        // Both sets are mapped with the transformer for dataSet1's axis, so dataSet2 is treated as
        // if it used the same axis.
        val trans = mChart.getTransformer(dataSet1.axisDependency)
        // apply returns fillPaint itself, so this changes the shared paint rather than a copy.
        val paint1 = fillPaint.apply {
            this.color = color
        }
        // Needs at least one entry in dataSet1. The path runs forward along dataSet1 and then
        // backward along dataSet2 to close a loop.
        val filledPath = Path().apply {
            moveTo(dataSet1.getEntryForIndex(0)!!.x, dataSet1.getEntryForIndex(0)!!.y * 1.0f)
        }
        for (i in 1 until dataSet1.entries.size) {
            filledPath.lineTo(dataSet1.getEntryForIndex(i)!!.x, dataSet1.getEntryForIndex(i)!!.y * 1.0f)
        }
        // Example: dataSet1 (0,1),(1,2) and dataSet2 (0,5),(1,6) give (0,1)→(1,2)→(1,6)→(0,5), and
        // close back to (0,1).
        for (i in dataSet2.entries.size - 1 downTo 0) {
            filledPath.lineTo(dataSet2.getEntryForIndex(i)!!.x, dataSet2.getEntryForIndex(i)!!.y * 1.0f)
        }
        filledPath.close()

        // Converts the value-space polygon to pixels in place, so the returned path can be
        // intersected with the other pixel-space paths.
        trans.pathValueToPixel(filledPath) //对路径缩放处理
        canvas.drawPath(filledPath, paint1)
        return filledPath
    }
}
