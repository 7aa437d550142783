/*
 * Handles the click actions of the medicine search screen, chosen by the actionId given at
 * construction: 0 closes the screen, 1 empties the search box, 2 opens a confirm dialog, and any
 * other id runs a search. A search takes the typed text and the database list held in the
 * activity's view model. It adds the text to the activity's history list, saves that history to
 * SharedPreferences, and shows in the result adapter the entries whose name contains the text.
 * Every step reads or replaces fields of the activity (binding, history, searchAdapter, adapter),
 * so these must be initialised before the listener is clicked.
 */
package app.clicks

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import app.ui.ActivityCallbackListener
import app.state.AppState
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.BaseDatabase
import com.talrivan.cgm.ui.user.clock.SearchMedicineActivity

internal class MedicineSearchClickListener(
    private val searchMedicineActivity: SearchMedicineActivity,
    private val actionId: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionId) {
            0 -> {
                searchMedicineActivity.finish() //关闭当前页面
            }

            1 -> {
                searchMedicineActivity.binding.searchInput.setText("")
            }

            2 -> {
                val title = searchMedicineActivity.getString(R.string.user_exit_hint)
                val content = searchMedicineActivity.getString(R.string.user_exit_errcon)
                // The dialog's callback is an ActivityCallbackListener built for this activity
                // with id 12.
                AppState.showConfirmDialog(searchMedicineActivity, title, content,
                    ActivityCallbackListener(searchMedicineActivity, 12)
                )
            }

            else -> {
                searchMedicineActivity.binding.searchInput.clearFocus()
                searchMedicineActivity.binding.clearButton.visibility = View.GONE
                // A null list, such as one that has not been loaded yet, stops the search after
                // focus is cleared and the clear button is hidden.
                val databases = searchMedicineActivity.viewModel.databases.value

                if (null != databases) {
                    val inputEdit = searchMedicineActivity.binding.searchInput.text.toString()

                    if (inputEdit.isNotEmpty()) {

                        //历史记录
                        var fond = false
                        // Comparison is exact and case-sensitive, so "Aspirin" and "aspirin"
                        // become separate entries. An existing entry is not moved to the end.
                        for (i in searchMedicineActivity.history.indices) {
                            if (searchMedicineActivity.history[i] == inputEdit) {
                                fond = true
                                break
                            }
                        }

                        if (!fond) {  //不在
                            searchMedicineActivity.history.add(inputEdit)  //加入列表
                        }

                        if (searchMedicineActivity.history.isEmpty()) {
                            searchMedicineActivity.binding.historyLayout.visibility = View.GONE
                        } else {
                            if (searchMedicineActivity.history.size > 10) {
                                // Trims the history to its last 10 entries. With 11 entries it
                                // becomes subList(1, 11), which removes only the oldest. The
                                // activity then holds this view instead of the previous list.
                                searchMedicineActivity.history = searchMedicineActivity.history.subList(
                                    searchMedicineActivity.history.size - 10,
                                    searchMedicineActivity.history.size
                                )
                            }
                            searchMedicineActivity.binding.historyLayout.visibility = View.VISIBLE
                        }
                        // The adapter receives a copy of the history taken after the add and the
                        // trim.
                        searchMedicineActivity.searchAdapter.items =
                            searchMedicineActivity.history.toList() //增加了一个,重新适配
                        searchMedicineActivity.searchAdapter.notifyDataSetChanged() //数据更新

                        //记录数据到本地
                        val sharedPreferences: SharedPreferences = searchMedicineActivity
                            .getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE)
                        val editor = sharedPreferences.edit()
                        // Saved as one comma-joined string under "search_medicine_list" in the
                        // "AuthPrefs" file. apply() queues the write and returns at once.
                        editor.putString(
                            "search_medicine_list",
                            searchMedicineActivity.history.joinToString(",")
                        )
                        editor.apply()

                        //搜索数据结果
                        val databaseList = ArrayList<BaseDatabase>()
                        // Keeps each entry whose name contains the text, case-sensitively and in
                        // the list's own order.
                        for (database in databases) {
                            if (database.name.contains(inputEdit)) {
                                databaseList.add(database)  //加入临时表
                            }
                        }

                        // The empty view appears only for a search that matched no names.
                        if (databaseList.isEmpty()) {
                            searchMedicineActivity.binding.emptyView.visibility = View.VISIBLE
                        } else {
                            searchMedicineActivity.binding.emptyView.visibility = View.GONE
                        }

                        searchMedicineActivity.adapter.items = databaseList
                        searchMedicineActivity.adapter.notifyDataSetChanged()  //数据更新
                    } else {
                        // Empty input clears the result list without touching the history.
                        searchMedicineActivity.adapter.items = listOf()
                        searchMedicineActivity.adapter.notifyDataSetChanged()  //数据更新
                    }
                }
            }
        }
    }
}
