/*
 * Publishes a fixed two-entry list of action results to the repository's actionResults, with both
 * entries stamped with the current time.
 */
package app.viewmodel

import com.talrivan.blepro.utils.StringUtil
import java.util.Date
import share.ActionResult

import java.util.ArrayList

suspend fun loadKeyList(viewModel: MainViewModel) {
    // One timestamp is shared by both entries and their formatted date strings.
    val timestamp = System.currentTimeMillis()
    val keyResults = ArrayList<ActionResult>()

    val result1 = ActionResult("keys", timestamp, "12345678912",
        StringUtil.stringFromDate(Date(timestamp), "yyyy-MM-dd HH:mm:ss"))
    keyResults.add(result1)
    val result2 = ActionResult("keys2", timestamp, "12345678913",
        StringUtil.stringFromDate(Date(timestamp), "yyyy-MM-dd HH:mm:ss"))
    keyResults.add(result2)
    // Replaces any previous list instead of appending to it.
    viewModel.repository.actionResults.value = keyResults
}
