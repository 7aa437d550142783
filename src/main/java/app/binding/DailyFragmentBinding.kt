/*
 * Wraps a fragment_daily view, either freshly inflated or passed to bind, and resolves its date
 * navigation, range buttons, chart and statistics texts when constructed. Lookups run in property
 * initializers in declaration order, so a view built from another layout fails on its first
 * missing id.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.talrivan.cgm.R

/** Binding of fragment_daily (one-day report, DailyFragment). */
class DailyFragmentBinding(val root: View) {
    /**
     * findViewById returns null for an absent id, and !! turns that into a NullPointerException
     * during construction.
     */
    val dateText: TextView = root.findViewById<TextView>(R.id.dateText)!!
    val prevButton: TextView = root.findViewById<TextView>(R.id.prevButton)!!
    val nextButton: TextView = root.findViewById<TextView>(R.id.nextButton)!!
    val todayButton: TextView = root.findViewById<TextView>(R.id.todayButton)!!
    val weekButton: TextView = root.findViewById<TextView>(R.id.weekButton)!!
    val monthButton: TextView = root.findViewById<TextView>(R.id.monthButton)!!
    val importButton: TextView = root.findViewById<TextView>(R.id.importButton)!!
    val exportButton: TextView = root.findViewById<TextView>(R.id.exportButton)!!
    val chart: LineChart = root.findViewById<LineChart>(R.id.chart)!!
    val maxValueText: TextView = root.findViewById<TextView>(R.id.maxValueText)!!
    val maxUnitText: TextView = root.findViewById<TextView>(R.id.maxUnitText)!!
    val averageValueText: TextView = root.findViewById<TextView>(R.id.averageValueText)!!
    val averageUnitText: TextView = root.findViewById<TextView>(R.id.averageUnitText)!!
    val minValueText: TextView = root.findViewById<TextView>(R.id.minValueText)!!
    val minUnitText: TextView = root.findViewById<TextView>(R.id.minUnitText)!!
    val highPercentText: TextView = root.findViewById<TextView>(R.id.highPercentText)!!
    val middlePercentText: TextView = root.findViewById<TextView>(R.id.middlePercentText)!!
    val lowPercentText: TextView = root.findViewById<TextView>(R.id.lowPercentText)!!

    companion object {
        /**
         * Used when the fragment's view already exists, so nothing is inflated here.
         */
        fun bind(view: View): DailyFragmentBinding = DailyFragmentBinding(view)

        /**
         * With attachToParent true, LayoutInflater returns container itself, so root is then the
         * parent and the lookups search the whole container; with a non-null container and false,
         * the view gets the container's layout params but is not added.
         */
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): DailyFragmentBinding =
            DailyFragmentBinding(inflater.inflate(R.layout.fragment_daily, container, attachToParent))
    }
}
