/*
 * Shows event records at two levels with one adapter class: any kind other than 0 draws day
 * groups, and kind 0 draws the runs inside one day. Binding a day group splits its records by
 * eventId, cuts each type's records into runs, sorts the runs and hands them to a fresh nested
 * RecordAdapter of kind 0. A kind 0 row summarises one run: a title and colour from its eventId,
 * the value range, the date and time of its last record, and its size.
 */
package adapters

import com.talrivan.cgm.R
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.blepro.utils.sdf_HH_mm
import comparators.FilterFactory
import app.event.data.EventEntity
import app.state.AppState
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * groups holds List<EventEntity> elements at both levels; the element casts are unchecked, so a
 * wrong element type fails only when a field is read.
 */
class RecordAdapter(val groups: ArrayList<*>, val kind: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onCreateViewHolder, which RecyclerView calls before any bind, so binding can read it.
     */
    lateinit var context: Context
    override fun getItemCount(): Int {
        return when (kind) {
            0 -> groups.size
            else -> groups.size
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when(kind){
            0 -> {
                val mHolder = holder as SummaryViewHolder
                // A run is never empty, since each starts with one record, so [0], minBy, maxBy
                // and last() always find an element.
                val groupEvents = groups[position] as List<EventEntity>
                val titleList = listOf(
                    context.getString(R.string.cp_above_target),
                    context.getString(R.string.cp_below_target),
                    context.getString(R.string.cp_out_range)
                )
                val rangeTextView = mHolder.range
                if(groupEvents[0].eventId == 1){
                    rangeTextView.setTextColor(context.getColor(R.color.gh_spo2))
                } else {
                    rangeTextView.setTextColor(context.getColor(R.color.cp_range_one))
                }
                // eventId picks the title: 1 above target, 2 below target, 3 out of range; any
                // other id falls outside the list and throws.
                mHolder.title.text = titleList[groupEvents[0].eventId - 1]
                val minF = groupEvents.minBy { it -> it.data }.data
                val minFStr = StringUtil.floatToString(1,minF)
                val maxF = groupEvents.maxBy { it -> it.data }.data
                val manFStr = StringUtil.floatToString(1, maxF)
                // A lone record shows one value; two or more records show "min-max" even when both
                // ends format the same.
                rangeTextView.text = if(minFStr == manFStr){
                    if(groupEvents.size == 1){
                        minFStr.toString()
                    } else {
                        "$minFStr-$manFStr"
                    }
                } else {
                    "$minFStr-$manFStr"
                }
                // The row's date (its time below is the earliest record's): the month's short name and the day.
                val month = SimpleDateFormat("MMM", Locale.getDefault()).format(groupEvents.last().timestamp)
                val day = SimpleDateFormat("d", Locale.getDefault()).format(groupEvents.last().timestamp)
                // AppState.dateFormat 0 puts the month first; any other value puts the day first.
                val stateStr = if(AppState.dateFormat == 0){
                    context.getString(R.string.month_day_language, month, day)
                } else context.getString(R.string.day_month_language, day, month)
                mHolder.state.text = stateStr
                mHolder.time.text = sdf_HH_mm.format(groupEvents.last().timestamp)
                // The run size fills both numbers of this text.
                mHolder.count.text = "持续${groupEvents.size}分钟，共${groupEvents.size}次"
            }
            else -> {
                val dateGroupViewHolder = holder as DateGroupViewHolder
                val groupEvents = groups[position] as List<EventEntity>
                val StartLocale = Locale.getDefault()
                // The day's date comes from its first record, so a day group must hold at least
                // one record.
                val StartText = SimpleDateFormat("yyyy-MM-dd", StartLocale).format(groupEvents[0].timestamp)
                dateGroupViewHolder.date.text = StartText
                // A LinkedHashMap keeps event types in the order they first appear, so runs are
                // collected type by type before sorting.
                val eventsById = LinkedHashMap<Int, ArrayList<EventEntity>>()
                for (element in groupEvents) {
                    val key = element.eventId
                    val value = eventsById[key]
                    if(value == null){
                        val newList = ArrayList<EventEntity>()
                        eventsById[key] = newList
                        newList.add(element)
                    } else {
                        value.add(element)
                    }
                }
                val allRuns = ArrayList<List<EventEntity>>()
                for (entry in eventsById.entries) {
                    val events = entry.value
                    // Records of one event type lying exactly one minute apart form one run
                    val runs = ArrayList<MutableList<EventEntity>>()
                    for (item in events) {
                        if(!runs.isEmpty()){
                            val timestamp = item.timestamp
                            // A record joins the current run only when the previous one is exactly
                            // 60000 ms later, so records must come newest first; e.g. 10:05,
                            // 10:04, 10:03, 10:01 give runs [10:05, 10:04, 10:03] and [10:01], and
                            // equal timestamps start a new run.
                            if(runs.last().last().timestamp - timestamp == 60 * 1000L){
                                runs.last().add(item)
                                continue
                            }
                        }
                        runs.add(mutableListOf(item))
                    }
                    for(element in runs){
                        allRuns.add(element)
                    }
                }
                // Runs are reordered with FilterFactory(1) only when there are two or more.
                if(allRuns.size > 1){
                    allRuns.sortWith(FilterFactory(1))
                }
                val linearLayoutManager = LinearLayoutManager(context)
                dateGroupViewHolder.list.layoutManager = linearLayoutManager
                // Each bind builds a new layout manager and nested adapter for this day's runs.
                dateGroupViewHolder.list.adapter = RecordAdapter(allRuns, 0)
                dateGroupViewHolder.date.setOnClickListener(ClockInClickListener(dateGroupViewHolder, this, 3))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (kind) {
            0 -> {
                val inflate = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_mc_cp_record_summary,
                    parent,
                    false
                )
                // Kept for binding; nested adapters set their own from the inner list's parent.
                context = parent.context
                SummaryViewHolder(inflate)
            }
            else -> {
                val inflate = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_mc_cp_record,
                    parent,
                    false
                )
                context = parent.context
                DateGroupViewHolder(inflate)
            }
        }
    }
}
