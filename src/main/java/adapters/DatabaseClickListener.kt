package adapters

import android.view.View
import com.talrivan.cgm.retrofit.BaseDatabase

/**
 * Clicks in a database list. A click on a row's name ([data], [position], adapter) marks the row
 * and hands the database to the list's listener; a click on an expanded row's indicator
 * ([position], [data], adapter) hands it to the selection callback, which removes it.
 */
class DatabaseClickListener private constructor(
    private val data: BaseDatabase,
    private val position: Int,
    private val adapter: DatabaseListAdapter,
    private val onIndicator: Boolean
) : View.OnClickListener {
    constructor(data: BaseDatabase, position: Int, adapter: DatabaseListAdapter) : this(data, position, adapter, false)
    constructor(position: Int, data: BaseDatabase, adapter: DatabaseListAdapter) : this(data, position, adapter, true)

    override fun onClick(v: View?) {
        if (onIndicator) {
            adapter.selectionCallback?.invoke(data, position)
        } else {
            adapter.selectPosition(position)
            adapter.listener(data)
        }
    }
}
