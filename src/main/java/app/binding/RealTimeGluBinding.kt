/*
 * Looks up all views of the real-time glucose tab once, in the constructor, and exposes them as
 * read-only properties. The fields cover the current reading with its unit, icon and time, the
 * sensor details, several state layouts, the chart, the record list with its empty view, a range
 * radio group and the action buttons. A missing id or a view of an unexpected class makes
 * construction throw, so a layout change must keep every id and type listed here.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.talrivan.cgm.R

/** Binding of fragment_realtime_glu (real-time glucose home tab, RealTimeGluFragment). */
class RealTimeGluBinding(val root: View) {
    val glucoseBackground: LinearLayout = root.findViewById<LinearLayout>(R.id.glucoseBackground)!!
    val glucoseValue: TextView = root.findViewById<TextView>(R.id.glucoseValue)!!
    val glucoseText: TextView = root.findViewById<TextView>(R.id.glucoseText)!!
    val unitText: TextView = root.findViewById<TextView>(R.id.unitText)!!
    val iconView: ImageView = root.findViewById<ImageView>(R.id.iconView)!!
    val timeText: TextView = root.findViewById<TextView>(R.id.timeText)!!
    val snText: TextView = root.findViewById<TextView>(R.id.snText)!!
    val expiryText: TextView = root.findViewById<TextView>(R.id.expiryText)!!
    val sensorStateText: TextView = root.findViewById<TextView>(R.id.sensorStateText)!!
    val badge: TextView = root.findViewById<TextView>(R.id.badge)!!
    val bindLayout: LinearLayout = root.findViewById<LinearLayout>(R.id.bindLayout)!!
    val glucoseLayout: LinearLayout = root.findViewById<LinearLayout>(R.id.glucoseLayout)!!
    val hintLayout: LinearLayout = root.findViewById<LinearLayout>(R.id.hintLayout)!!
    val calibrateLayout: LinearLayout = root.findViewById<LinearLayout>(R.id.calibrateLayout)!!
    val percentText: TextView = root.findViewById<TextView>(R.id.percentText)!!
    val warnLayout: LinearLayout = root.findViewById<LinearLayout>(R.id.warnLayout)!!
    val progressBar: ProgressBar = root.findViewById<ProgressBar>(R.id.progressBar)!!
    val progressText: TextView = root.findViewById<TextView>(R.id.progressText)!!
    val errorLayout: LinearLayout = root.findViewById<LinearLayout>(R.id.errorLayout)!!
    val loadingLayout: LinearLayout = root.findViewById<LinearLayout>(R.id.loadingLayout)!!
    /**
     * chart is an MPAndroidChart LineChart; the lookup only finds it, and no chart setup happens
     * here.
     */
    val chart: LineChart = root.findViewById<LineChart>(R.id.chart)!!
    val recordValue: TextView = root.findViewById<TextView>(R.id.recordValue)!!
    val recordValueText: TextView = root.findViewById<TextView>(R.id.recordValueText)!!
    val recordTime: TextView = root.findViewById<TextView>(R.id.recordTime)!!
    val historyValue: TextView = root.findViewById<TextView>(R.id.historyValue)!!
    val historyTime: TextView = root.findViewById<TextView>(R.id.historyTime)!!
    /**
     * recordList is resolved but gets no adapter or layout manager here, so the caller must set
     * both before it shows any rows.
     */
    val recordList: RecyclerView = root.findViewById<RecyclerView>(R.id.recordList)!!
    val emptyView: TextView = root.findViewById<TextView>(R.id.emptyView)!!
    val glucoseRangeGroup: RadioGroup = root.findViewById<RadioGroup>(R.id.glucoseRangeGroup)!!
    /**
     * The buttons from here down are typed TextView, so the widget under each id must be a
     * TextView or a subclass of it; a Button extends TextView and still passes.
     */
    val deviceButton: TextView = root.findViewById<TextView>(R.id.deviceButton)!!
    val wearGuideButton: TextView = root.findViewById<TextView>(R.id.wearGuideButton)!!
    val connectedGuideButton: TextView = root.findViewById<TextView>(R.id.connectedGuideButton)!!
    val errorGuideButton: TextView = root.findViewById<TextView>(R.id.errorGuideButton)!!
    val scanButton: TextView = root.findViewById<TextView>(R.id.scanButton)!!
    val clockInButton: TextView = root.findViewById<TextView>(R.id.clockInButton)!!
    val clockInRecordButton: TextView = root.findViewById<TextView>(R.id.clockInRecordButton)!!
    val eventRecordButton: TextView = root.findViewById<TextView>(R.id.eventRecordButton)!!
    val rotateButton: TextView = root.findViewById<TextView>(R.id.rotateButton)!!

    companion object {
        /**
         * bind wraps a view that is already inflated, such as one a fragment received, and
         * performs the same lookups as inflate.
         */
        fun bind(view: View): RealTimeGluBinding = RealTimeGluBinding(view)

        /**
         * With attachToParent true, the returned view is the container, and it becomes root.
         */
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): RealTimeGluBinding =
            RealTimeGluBinding(inflater.inflate(R.layout.fragment_realtime_glu, container, attachToParent))
    }
}
