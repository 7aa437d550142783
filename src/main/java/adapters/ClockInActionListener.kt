package adapters

import com.talrivan.cgm.retrofit.ClockInData
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import clock.entity.ClockCustomEntity

/**
 * Clicks in the diary's lists. In a list of recent items, a click on a row's name ([position],
 * [data], adapter) marks the row and hands the item to the adapter's callback, and a click on an
 * expanded row's delete icon ([data], [position], adapter) hands it to the adapter's listener, which
 * removes it. In the day's record list (adapter, record, position, 2), a click on a meal's analysis
 * link hands the record's id and type to the adapter's onRecordClick.
 */
class ClockInActionListener private constructor(
    private val data: Any,
    private val position: Int,
    private val adapter: RecyclerView.Adapter<*>,
    private val kind: Int
) : View.OnClickListener {
    constructor(position: Int, data: ClockCustomEntity, adapter: SelectableItemAdapter) : this(data, position, adapter, 0)
    constructor(data: ClockCustomEntity, position: Int, adapter: SelectableItemAdapter) : this(data, position, adapter, 1)
    constructor(adapter: ClockInAdapter, data: ClockInData, position: Int, kind: Int) : this(data, position, adapter, kind)

    override fun onClick(v: View?) {
        when (kind) {
            0 -> with(adapter as SelectableItemAdapter) {
                expandedPosition = -1
                selectedPosition = position
                notifyDataSetChanged()
                callback(data as ClockCustomEntity)
            }
            1 -> (adapter as SelectableItemAdapter).listener?.invoke(data, position)
            else -> (data as ClockInData).let { (adapter as ClockInAdapter).onRecordClick?.invoke(it.id, it.type.toString()) }
        }
    }
}
