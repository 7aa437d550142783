/*
 * Resolves every view of the real-time layout when the binding is constructed. These cover the
 * chart with its range and paging controls, the device and connection details, the status panels,
 * the statistics and the progress views. Each property is assigned once with a non-null assertion,
 * so a missing id stops construction with an exception instead of yielding a null view later. The
 * class keeps no other state, and its only entry point besides the constructor is inflate.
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
import com.github.mikephil.charting.charts.LineChart
import com.talrivan.cgm.R

/** Binding of fragment_realtime (RealTimeFragment): the chart, its range and paging controls, the device and connection views. */
class RealTimeBinding(val root: View) {
    /**
     * Lookups run top to bottom in declaration order during construction; findViewById searches
     * root and its descendants and returns the first match.
     */
    val chart: LineChart = root.findViewById<LineChart>(R.id.chart)!!
    val timeRangeButton: TextView = root.findViewById<TextView>(R.id.timeRangeButton)!!
    val leftArrow: ImageView = root.findViewById<ImageView>(R.id.leftArrow)!!
    val rightArrow: ImageView = root.findViewById<ImageView>(R.id.rightArrow)!!
    val closeButton: TextView = root.findViewById<TextView>(R.id.closeButton)!!
    val rangeGroup: RadioGroup = root.findViewById<RadioGroup>(R.id.rangeGroup)!!
    val prevButton: TextView = root.findViewById<TextView>(R.id.prevButton)!!
    val nextButton: TextView = root.findViewById<TextView>(R.id.nextButton)!!
    val refreshButton: TextView = root.findViewById<TextView>(R.id.refreshButton)!!
    val exportButton: TextView = root.findViewById<TextView>(R.id.exportButton)!!
    val progressBar: ProgressBar = root.findViewById<ProgressBar>(R.id.progressBar)!!
    val deviceInfoTitle: TextView = root.findViewById<TextView>(R.id.deviceInfoTitle)!!
    val deviceInfoAddress: TextView = root.findViewById<TextView>(R.id.deviceInfoAddress)!!
    val bleStatus: TextView = root.findViewById<TextView>(R.id.bleStatus)!!
    val latestValueText: TextView = root.findViewById<TextView>(R.id.latestValueText)!!
    val lastSync: TextView = root.findViewById<TextView>(R.id.lastSync)!!
    val loadingIndicator: ProgressBar = root.findViewById<ProgressBar>(R.id.loadingIndicator)!!
    /**
     * errorMessage and tipMessage are resolved by their own ids from root, not from inside
     * errorBar and tipBar, so they are found wherever they sit in the layout.
     */
    val errorBar: LinearLayout = root.findViewById<LinearLayout>(R.id.errorBar)!!
    val errorMessage: TextView = root.findViewById<TextView>(R.id.errorMessage)!!
    val tipBar: LinearLayout = root.findViewById<LinearLayout>(R.id.tipBar)!!
    val tipMessage: TextView = root.findViewById<TextView>(R.id.tipMessage)!!
    val connectButton: LinearLayout = root.findViewById<LinearLayout>(R.id.connectButton)!!
    val connectTitle: TextView = root.findViewById<TextView>(R.id.connectTitle)!!
    /**
     * pairCircle is typed as a plain View, so any widget class under that id is accepted. Every
     * other property carries a concrete type, and a view of another class under its id throws
     * ClassCastException when the value is assigned.
     */
    val pairCircle: View = root.findViewById<View>(R.id.pairCircle)!!
    val statusPanel: LinearLayout = root.findViewById<LinearLayout>(R.id.statusPanel)!!
    val disconnectedView: TextView = root.findViewById<TextView>(R.id.disconnectedView)!!
    val connectedView: TextView = root.findViewById<TextView>(R.id.connectedView)!!
    val monitorView: LinearLayout = root.findViewById<LinearLayout>(R.id.monitorView)!!
    val processView: LinearLayout = root.findViewById<LinearLayout>(R.id.processView)!!
    val countdownView: LinearLayout = root.findViewById<LinearLayout>(R.id.countdownView)!!
    val expiredView: TextView = root.findViewById<TextView>(R.id.expiredView)!!
    val errorView: TextView = root.findViewById<TextView>(R.id.errorView)!!
    val tvMaxValue: TextView = root.findViewById<TextView>(R.id.tvMaxValue)!!
    val tvMinValue: TextView = root.findViewById<TextView>(R.id.tvMinValue)!!
    val tvAverageValue: TextView = root.findViewById<TextView>(R.id.tvAverageValue)!!
    val tvPercent: TextView = root.findViewById<TextView>(R.id.tvPercent)!!
    val tvSerialNumber: TextView = root.findViewById<TextView>(R.id.tvSerialNumber)!!
    val tvCountdown: TextView = root.findViewById<TextView>(R.id.tvCountdown)!!
    val countdownProgress: ProgressBar = root.findViewById<ProgressBar>(R.id.countdownProgress)!!
    val processProgress: ProgressBar = root.findViewById<ProgressBar>(R.id.processProgress)!!
    val tvProcess: TextView = root.findViewById<TextView>(R.id.tvProcess)!!
    val eventIcon: TextView = root.findViewById<TextView>(R.id.eventIcon)!!
    val tvEventCount: TextView = root.findViewById<TextView>(R.id.tvEventCount)!!
    val tvGlucose: TextView = root.findViewById<TextView>(R.id.tvGlucose)!!

    companion object {
        /**
         * Only the three-argument inflate exists here. With attachToParent true, LayoutInflater
         * returns the container, so root and all the lookups start from the container.
         */
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): RealTimeBinding =
            RealTimeBinding(inflater.inflate(R.layout.fragment_realtime, container, attachToParent))
    }
}
