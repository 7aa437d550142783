package app.binding

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart

/**
 * Binding of fragment_analysis (AnalysisFragment): the AGP chart ([levelChart]), the per-day
 * overlay chart ([timeChart]) with its day list and check-all box, and the statistics texts.
 */
class AnalysisBinding(
    val root: LinearLayout,
    val levelChart: LineChart,
    val actionLayout: LinearLayout,
    val averageUnit: TextView,
    val averageValue: TextView,
    val dateRange: TextView,
    val deviceInfo: TextView,
    val extraDays: TextView,
    val indexText: TextView,
    val maxUnit: TextView,
    val maxValue: TextView,
    val minUnit: TextView,
    val timeChart: LineChart,
    val minValue: TextView,
    val noticeView: TextView,
    val rateText: TextView,
    val ratioText: TextView,
    val optionCheckBox: CheckBox,
    val shareText: TextView,
    val spreadText: TextView,
    val toggleText: TextView,
    val recyclerView: RecyclerView,
    val moreLayout: LinearLayout,
    val unitLabel: TextView
) {
    /** The per-day overlay chart, as the chart tasks name it. */
    val lineChart: LineChart get() = timeChart

    /** The AGP chart, as the chart tasks name it. */
    val agpChart: LineChart get() = levelChart

    /** The check-all box over the day list. */
    val checkBox: CheckBox get() = optionCheckBox

    /** The check-all box over the day list, as the list task names it. */
    val checkAll: CheckBox get() = optionCheckBox
}
