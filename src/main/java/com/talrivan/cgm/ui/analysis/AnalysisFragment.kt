/*
 * Builds the analysis screen. It inflates the layout, gathers its views into an AnalysisBinding,
 * and configures two MPAndroidChart line charts with fixed axes and dashed reference lines. Clicks
 * on three views are handed to AnalysisClickListener instances, and twelve LiveData values of the
 * MainViewModel are handed to AnalysisUiCallback instances; both kinds receive this fragment, so
 * its public fields, aliases and lists are reachable from them. The binding exists only between
 * onCreateView and onDestroyView, and every observer is tied to the view's lifecycle. The
 * companion object turns point lists into smoothed line sets.
 */
package com.talrivan.cgm.ui.analysis

import app.viewmodel.MainViewModel
import app.viewmodel.TaskRunnable
import app.viewmodel.ObserverDelegate

import app.binding.AnalysisBinding

import app.view.sequence.LegacyInsetsController
import app.view.sequence.ModernInsetsController

import viewutil.ViewFinder

import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis

import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.Entry

import com.github.mikephil.charting.charts.LineChart
import com.talrivan.cgm.MainApplication

import androidx.core.view.SoftwareKeyboardControllerCompat
import adapters.CheckBoxAdapter
import adapters.CheckBoxItem
import app.analysis.AnalysisClickListener
import app.analysis.AnalysisUiCallback
import app.analysis.AxisLabelFormatter
import app.chart.FilledLineRenderer
import app.state.AppState

class AnalysisFragment : Fragment() {

    /**
     * Non-null only while the view exists; onDestroyView clears it, so the binding getter throws
     * if it is read after that.
     */
    var _binding: AnalysisBinding? = null
    lateinit var viewModel: MainViewModel
    /**
     * Starts null, and the non-null adapter getter throws until something assigns it.
     */
    var dataHolder: CheckBoxAdapter? = null
    var colorArray: TypedArray? = null

    /** The binding while the view exists, as the list tasks read it (backed by [_binding]). */
    var binding: AnalysisBinding
        get() = _binding!!
        set(value) { _binding = value }

    /** The day list's adapter, as the analysis callbacks name it (the same field as [dataHolder]). */
    var moreAdapter: CheckBoxAdapter?
        get() = dataHolder
        set(value) { dataHolder = value }

    /** The day list's adapter, as the list refresh task names it (the same field as [dataHolder]). */
    var adapter: CheckBoxAdapter
        get() = dataHolder!!
        set(value) { dataHolder = value }


    /**
     * Held on the fragment rather than in the binding, so its contents survive onDestroyView and a
     * later view re-creation.
     */
    val glucoseEntries = ArrayList<CheckBoxItem>()

    val timeLabels = ArrayList<Any>()

    /** The overlay chart's per-day line sets, as the check-all task names them (the list of [timeLabels]). */
    val chartItems: ArrayList<Any> get() = timeLabels

    /**
     * Hours the time chart's x axis spans. With millisecond x values, 24 gives an axis maximum of
     * 24 * 3600 * 1000 = 86,400,000.
     */
    val hoursToShow = 24


    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val refreshTask = TaskRunnable(this, 5)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(2131492987, container, false)

        // 按 ID 查找子视图，缺失时抛出异常
        fun <T : View> findRequired(id: Int): T =
            ViewFinder.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val lineChart = findRequired<LineChart>(2131296348)
        val chartLayout = findRequired<LinearLayout>(2131296349)
        val chartText = findRequired<TextView>(2131296350)
        val infoText = findRequired<TextView>(2131296516)
        val infoValueText = findRequired<TextView>(2131296517)
        val rangeText = findRequired<TextView>(2131296584)
        // Looked up but not kept: the call still throws if the layout lacks this view, even though
        // the binding does not take it.
        findRequired<TextView>(2131296585)
        val summaryText = findRequired<TextView>(2131296657)
        val summaryValueText = findRequired<TextView>(2131296658)
        val statusText = findRequired<TextView>(2131296669)
        val detailText = findRequired<TextView>(2131296702)
        val noteText = findRequired<TextView>(2131296712)
        val trendChart = findRequired<LineChart>(2131296791)
        val trendText = findRequired<TextView>(2131296813)
        val timeText = findRequired<TextView>(2131297066)
        val startText = findRequired<TextView>(2131297105)
        val endText = findRequired<TextView>(2131297106)
        val optionBox = findRequired<CheckBox>(2131297121)
        val hintText = findRequired<TextView>(2131297131)
        // Presence check only, like the lookup above.
        findRequired<TextView>(2131297132)
        val titleText = findRequired<TextView>(2131297234)
        val unitText = findRequired<TextView>(2131297322)
        val recordList = findRequired<RecyclerView>(2131297361)
        val recordLayout = findRequired<LinearLayout>(2131297362)
        val recordText = findRequired<TextView>(2131297363)
        findRequired<WebView>(2131297364)

        // The arguments are positional, so their order must match AnalysisBinding's constructor.
        // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
        binding = AnalysisBinding(
            view as LinearLayout, lineChart, chartLayout, chartText, infoText, infoValueText, rangeText,
            summaryText, summaryValueText, statusText, detailText, noteText, trendChart, trendText,
            timeText, startText, endText, optionBox, hintText, titleText, unitText, recordList,
            recordLayout, recordText
        )
        // The view model is taken from the application object, not from a fragment-scoped
        // provider.
        viewModel = (requireActivity().application as MainApplication).viewModel

        val b = binding!!



        // Fetched only while still null, so a view re-created after onDestroyView reuses the array
        // from the first pass.
        if (colorArray == null) colorArray = resources.obtainTypedArray(2130903040)

        val xAxis = b.timeChart.xAxis
        if (xAxis != null) {
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            // Granularity is in milliseconds. A sampleIntervalMinutes of 5 gives 5 * 60 * 1000 =
            // 300,000, so neighbouring labels are at least one sample apart.
            xAxis.setGranularity(AppState.sampleIntervalMinutes * 60 * 1000f)
            xAxis.setLabelCount(4)
            // The range is pinned from 0 to hoursToShow in milliseconds, so the axis does not
            // rescale to fit the data.
            xAxis.axisMinimum = 0f
            xAxis.setAxisMaximum(hoursToShow * 3600 * 1000f)
            xAxis.valueFormatter = AxisLabelFormatter(2)
            xAxis.setDrawGridLines(false)
        }

        // The renderer is given this chart's own animator and viewport handler, so it draws in the
        // same coordinate space as the default one.
        b.levelChart.setRenderer(FilledLineRenderer(b.levelChart, b.levelChart.animator,b.levelChart.viewPortHandler))
        b.levelChart.setTouchEnabled(false)
        b.levelChart.description.isEnabled = false
        b.levelChart.legend.isEnabled = false

        // 右侧坐标轴：3.0 / 13.9 / 20 三根参考线
        val YAxisChart = b.levelChart.axisRight
        if (YAxisChart != null) {
            // Both y axes get the same fixed range of 0 to 20. Asking for 21 labels over a span of
            // 20 puts one label at each whole number.
            YAxisChart.axisMinimum = 0f
            YAxisChart.setAxisMaximum(20f)
            YAxisChart.setLabelCount(21)
            YAxisChart.setDrawGridLines(false)
        }

        val YAxisChartLeft = b.levelChart.axisLeft
        if (YAxisChartLeft != null) {
            YAxisChartLeft.axisMinimum = 0f
            YAxisChartLeft.setAxisMaximum(20f)
            YAxisChartLeft.setLabelCount(21)
            YAxisChartLeft.setDrawGridLines(false)
        }


        // Reference lines sit on the right axis only, and they are drawn behind the data so the
        // curve stays on top.
        if (YAxisChart != null) YAxisChart.setDrawLimitLinesBehindData(true)

        // Three identical dashed lines are built at 3, 13.9 and 20. Each dash is 10 long with a
        // gap of 10 and phase 0, and the empty labels mean no text is drawn beside the lines.
        val axis3 = LimitLine(3f, "")
        axis3.lineColor = requireContext().getColor(2131099695)
        axis3.lineWidth = 1f
        axis3.textColor = Color.BLACK
        axis3.enableDashedLine(10f, 10f, 0f)
        val axis13 = LimitLine(13.9f, "")
        axis13.lineColor = requireContext().getColor(2131099695)
        axis13.lineWidth = 1f
        axis13.textColor = Color.BLACK
        axis13.enableDashedLine(10f, 10f, 0f)
        val axis20 = LimitLine(20f, "")
        axis20.lineColor = requireContext().getColor(2131099695)
        axis20.lineWidth = 1f
        axis20.textColor = Color.BLACK
        axis20.enableDashedLine(10f, 10f, 0f)

        // With the safe calls, no line is added if the right axis is null.
        YAxisChart?.addLimitLine(axis3)
        YAxisChart?.addLimitLine(axis13)
        YAxisChart?.addLimitLine(axis20)


        b.timeChart.setTouchEnabled(false)
        b.timeChart.description.isEnabled = false
        b.timeChart.legend.isEnabled = false
        // The time chart keeps its right axis but shows neither its labels nor its grid.
        b.timeChart.axisRight.setDrawLabels(false)
        b.timeChart.axisRight.setDrawGridLines(false)

        val bloodYAxis = b.timeChart.axisLeft
        if (bloodYAxis != null) {
            // Existing limit lines are cleared first. The range is then fixed at 0 to 16, narrower
            // than the 0 to 20 of the other chart.
            bloodYAxis.removeAllLimitLines()
            bloodYAxis.axisMinimum = 0f
            bloodYAxis.setAxisMaximum(16f)
            bloodYAxis.textColor = 0xFF000000.toInt() // Color.BLACK
        }

        // The three listeners differ only in the number passed along with this fragment.
        b.optionCheckBox.setOnClickListener(AnalysisClickListener(this, 0))

        b.actionLayout.setOnClickListener(AnalysisClickListener(this, 1))

        b.toggleText.setOnClickListener(AnalysisClickListener(this, 2))




        // Every observer uses viewLifecycleOwner, so delivery stops when the view is destroyed.
        // The twelve callbacks carry the distinct numbers 0 through 11.
        viewModel.glucoseData.observe(viewLifecycleOwner, ObserverDelegate(2, AnalysisUiCallback(this, 5)))

        viewModel.reportUrl.observe(viewLifecycleOwner, ObserverDelegate(2, AnalysisUiCallback(this, 2)))
        viewModel.actionTypeInfo.observe(viewLifecycleOwner, ObserverDelegate(2, AnalysisUiCallback(this, 4)))
        viewModel.currentDevice.observe(viewLifecycleOwner, ObserverDelegate(2, AnalysisUiCallback(this, 0)))

        viewModel.averageValue.observe(viewLifecycleOwner, ObserverDelegate(2, AnalysisUiCallback(this, 6)))
        viewModel.maxValue.observe(viewLifecycleOwner, ObserverDelegate(2, AnalysisUiCallback(this, 7)))
        viewModel.minValue.observe(viewLifecycleOwner, ObserverDelegate(2, AnalysisUiCallback(this, 8)))
        viewModel.inRangeRate.observe(viewLifecycleOwner, ObserverDelegate(2, AnalysisUiCallback(this, 9)))
        viewModel.highRate.observe(viewLifecycleOwner, ObserverDelegate(2, AnalysisUiCallback(this, 10)))


        viewModel.lowRate.observe(viewLifecycleOwner, ObserverDelegate(2, AnalysisUiCallback(this, 11)))


        viewModel.deviationValue.observe(viewLifecycleOwner, ObserverDelegate(2, AnalysisUiCallback(this, 1)))

        viewModel.coefficientValue.observe(viewLifecycleOwner, ObserverDelegate(2, AnalysisUiCallback(this, 3)))


        return b.root
    }


    /**
     * Runs on every resume, so the status bar style is reapplied whenever this fragment returns to
     * the foreground.
     */
    override fun onResume() {
        super.onResume()

        // 设置浅色状态栏外观
        val window = activity?.window
        if (window != null) {
            val decorView = window.decorView
            val keyboardController = SoftwareKeyboardControllerCompat(decorView)
            // Window.insetsController exists only from API 30. Older versions use the legacy
            // controller, which is built on the window itself.
            val controller = if (Build.VERSION.SDK_INT >= 30) {
                val modernController = ModernInsetsController(window.insetsController, keyboardController)
                modernController.window = window
                modernController
            } else {
                LegacyInsetsController(window, keyboardController)
            }
            // A light status bar appearance means dark status bar icons.
            controller.setAppearanceLightStatusBars(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view hierarchy be collected while the fragment
        // itself stays alive.
        _binding = null
    }

    companion object {
        /**
         * Wraps the points in a LineDataSet with an empty label. The second argument is used as
         * the line color, and the curve is cubic-smoothed, 2 wide and drawn without point circles.
         */
        fun createEntry(list: List<Entry>, appendTime: Int): LineDataSet {
            val entry = LineDataSet(list, "")
            entry.setColor(appendTime)

            entry.mode = LineDataSet.Mode.CUBIC_BEZIER
            entry.setLineWidth(2f)
            entry.setDrawCircles(false)
            return entry
        }

        /** One percentile or limit line of the AGP chart: [createEntry] over [list] in [color]. */
        fun createLineSet(list: List<Entry>, color: Int): LineDataSet = createEntry(list, color)
    }


}
