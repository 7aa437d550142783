/*
 * Turns each emitted value into updates on the analysis screen, and the constructor's kind decides
 * how the value is read and where it goes. Device emissions fill the date range and the device
 * label. Float emissions fill the metric text views. A report string opens ReportActivity. Target
 * info redraws the chart's limit lines and axis formatter, and a record list reveals the
 * extra-records section. Several kinds read the view model's glucose data or target info at call
 * time, so their output depends on those values already being set. Kinds that write to the binding
 * dereference it with !!, except kind 5, which checks it first.
 */
package app.analysis

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.bean.DeviceEntity
import app.device.data.DeviceDataEntity
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.charts.LineChart
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.cgm.ui.analysis.AnalysisFragment
import com.talrivan.cgm.ui.analysis.ReportActivity
import app.model.ActionTypeInfo
import app.analysis.task.DispatchRunnable
import java.util.Date

/** Observer callbacks of AnalysisFragment; [kind] selects which value is shown. */
class AnalysisUiCallback(val fragment: AnalysisFragment, val kind: Int) : (Any?) -> Unit {
    /**
     * The input is cast to the type each kind expects, so an emission of another type throws
     * ClassCastException.
     */
    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                val device = input as DeviceEntity?
                if (device != null) {
                    // The glucose list is read at emission time. If it is null, the date range and
                    // extraDays keep their old text and only the device label is updated.
                    val records = fragment.viewModel.glucoseData.value as List<*>?
                    if (records != null) {
                        // With more than 13 records, the range ends at the time of the record
                        // last, and extraDays counts the rest, e.g. 20 records show 7.
                        if (records.size > 13) {
                            val binding = fragment.binding!!
                            val dateRange = binding.dateRange
                            val start = device.startTime
                            val startText = StringUtil.stringFromDate(Date(start), "yyyy/MM/dd")
                            val end = (records.last() as DeviceDataEntity).timestamp
                            dateRange.text = startText + " ~ " + StringUtil.stringFromDate(Date(end), "yyyy/MM/dd")
                            val binding1 = fragment.binding!!
                            binding1.extraDays.text = (records.size - 13).toString()
                        } else {
                            // With 13 records or fewer, both ends of the range come from
                            // startTime, so the start date appears twice and extraDays is "0".
                            val binding = fragment.binding!!
                            val dateRange = binding.dateRange
                            val start = device.startTime
                            val startText = StringUtil.stringFromDate(Date(start), "yyyy/MM/dd")
                            val end = device.startTime
                            dateRange.text = startText + " ~ " + StringUtil.stringFromDate(Date(end), "yyyy/MM/dd")
                            val binding1 = fragment.binding!!
                            binding1.extraDays.text = "0"
                        }
                    }
                    val binding = fragment.binding!!
                    // The label is written whenever a device is emitted, whether or not glucose
                    // data exists, with the name and serial on separate lines.
                    binding.deviceInfo.text = "${device.deviceName}\n${device.deviceSerial}"
                }
            }
            1 -> {
                val data = input as Float?
                val binding = fragment.binding!!
                (binding.rateText as TextView?)?.text = StringUtil.floatToString(1, data!!).toString()
            }
            2 -> {
                val report = input as String?
                if (report != null) {
                    // The report is logged before the activity starts.
                    TalrivanBleLog.e("report : ".plus(report))
                    val activity = fragment.requireActivity()
                    val intent = Intent(activity, ReportActivity::class.java)
                    // The whole report string travels as an intent extra under the key "report".
                    intent.putExtra("report", report)
                    fragment.startActivity(intent)
                }
            }
            3 -> {
                val data = input as Float?
                val binding = fragment.binding!!
                binding.ratioText?.text = StringUtil.floatToString(1, data!!).toString()
            }
            4 -> {
                val targets = input as ActionTypeInfo?
                if (targets != null) {
                    val binding = fragment.binding!!
                    val unit = targets.unit
                    // Unit 0 selects the first string and any other unit the second, and kinds 6
                    // to 8 use the same pair for their unit labels.
                    val unitText = if (unit == 0) fragment.requireContext().getString(2131951700) else fragment.requireContext().getString(2131951699)
                    binding.unitLabel.text = unitText
                    // Both targets are divided by 18 to place the lines on the left axis. For
                    // example, highTarget 180 gives 10.0 and lowTarget 72 gives 4.0.
                    val high = targets.highTarget / 18.0f
                    val low = targets.lowTarget / 18.0f
                    val binding1 = fragment.binding!!
                    val axisLeft = (binding1.lineChart as LineChart).axisLeft
                    // Limit values follow the chosen unit: decimals for unit 0, whole numbers otherwise
                    val highLine = LimitLine(high, fragment.viewModel.displayText(high))
                    // High and low lines get different colours. Both are 2 wide and solid, with
                    // the same text colour.
                    highLine.lineColor = fragment.requireContext().getColor(2131100528)
                    highLine.setLineWidth(2.0f)
                    highLine.textColor = -16777216
                    highLine.disableDashedLine()
                    val lowLine = LimitLine(low, fragment.viewModel.displayText(low))
                    lowLine.lineColor = fragment.requireContext().getColor(2131100470)
                    lowLine.setLineWidth(2.0f)
                    lowLine.textColor = -16777216
                    lowLine.disableDashedLine()
                    // Each emission replaces the axis limit lines with these two.
                    if (axisLeft != null) {
                        axisLeft.removeAllLimitLines()
                        axisLeft.addLimitLine(highLine)
                    }
                    if (axisLeft != null) {
                        axisLeft.addLimitLine(lowLine)
                    }
                    if (axisLeft != null) {
                        // The formatter is set after the lines are added, so tick labels use
                        // AnalysisAxisFormatter with kind 1 on every emission.
                        axisLeft.valueFormatter = AnalysisAxisFormatter(fragment, 1)
                    }
                }
            }
            5 -> {
                val list = input as List<*>?
                if (list != null && !list.isEmpty() && list.size > 13) {
                    if (fragment.binding != null) {
                        // subList is a view of the entries from index 13 onward, backed by the
                        // emitted list. For example, 20 entries give a 7-entry collection.
                        val collection: Collection<*> = list.subList(13, list.size)
                        if (!collection.isEmpty()) {
                            val binding = fragment.binding!!
                            (binding.moreLayout as LinearLayout).visibility = View.VISIBLE
                        } else {
                            val binding = fragment.binding!!
                            (binding.moreLayout as LinearLayout).visibility = View.GONE
                        }
                        // A new thread starts only while moreAdapter is null, so emissions after
                        // it is set do not start further tasks.
                        if (fragment.moreAdapter == null) {
                            // DispatchRunnable gets the extra entries, the fragment and kind 6,
                            // and runs off the main thread.
                            val task = DispatchRunnable(collection, fragment, 6)
                            Thread(task).start()
                        }
                    }
                }
            }
            6 -> {
                // The unit is read from actionTypeInfo at call time. If target info is still null,
                // the else branch runs, which gives whole numbers and the second unit label.
                val data = input as Float?
                val targets = fragment.viewModel.actionTypeInfo.value as ActionTypeInfo?
                if (targets != null && targets.unit == 0) {
                    val binding = fragment.binding!!
                    val averageValue = binding.averageValue as TextView
                    // For unit 0, the converted average goes through floatToString(1, ...).
                    // Otherwise toInt truncates, so 123.7 shows as "123".
                    averageValue.text = StringUtil.floatToString(1, fragment.viewModel.convertValue(data!!))
                    val binding1 = fragment.binding!!
                    (binding1.averageUnit as TextView).text = fragment.getString(2131951700)
                } else {
                    val binding = fragment.binding!!
                    val averageValue = binding.averageValue as TextView
                    averageValue.text = fragment.viewModel.convertValue(data!!).toInt().toString()
                    val binding1 = fragment.binding!!
                    (binding1.averageUnit as TextView).text = fragment.getString(2131951699)
                }
            }
            7 -> {
                val data = input as Float?
                val targets = fragment.viewModel.actionTypeInfo.value as ActionTypeInfo?
                if (targets != null && targets.unit == 0) {
                    val binding = fragment.binding!!
                    val maxValue = binding.maxValue as TextView
                    // Unlike the average, unit 0 here uses Float.toString on the converted value,
                    // so 5.5 shows as "5.5" with no fixed formatting.
                    maxValue.text = fragment.viewModel.convertValue(data!!).toString()
                    val binding1 = fragment.binding!!
                    (binding1.maxUnit as TextView).text = fragment.getString(2131951700)
                } else {
                    val binding = fragment.binding!!
                    val maxValue = binding.maxValue as TextView
                    maxValue.text = fragment.viewModel.convertValue(data!!).toInt().toString()
                    val binding1 = fragment.binding!!
                    (binding1.maxUnit as TextView).text = fragment.getString(2131951699)
                }
            }
            8 -> {
                val data = input as Float?
                val targets = fragment.viewModel.actionTypeInfo.value as ActionTypeInfo?
                if (targets != null && targets.unit == 0) {
                    val binding = fragment.binding!!
                    val minValue = binding.minValue
                    // The minimum follows the same rule as the maximum: Float.toString for unit 0,
                    // and a truncated integer otherwise.
                    minValue.text = fragment.viewModel.convertValue(data!!).toString()
                    val binding1 = fragment.binding!!
                    binding1.minUnit.text = fragment.getString(2131951700)
                } else {
                    val binding = fragment.binding!!
                    val minValue = binding.minValue
                    minValue.text = fragment.viewModel.convertValue(data!!).toInt().toString()
                    val binding1 = fragment.binding!!
                    binding1.minUnit.text = fragment.getString(2131951699)
                }
            }
            9 -> {
                val data = input as Float?
                val binding = fragment.binding!!
                (binding.shareText as TextView?)?.text = StringUtil.floatToString(1, data!!).toString()
            }
            10 -> {
                val data = input as Float?
                val binding = fragment.binding!!
                (binding.spreadText as TextView?)?.text = StringUtil.floatToString(1, data!!).toString()
            }
            else -> {
                // Every kind above 10 falls through to this branch and writes indexText.
                val data = input as Float?
                val binding = fragment.binding!!
                (binding.indexText as TextView?)?.text = StringUtil.floatToString(1, data!!).toString()
            }
        }
    }
}
