/*
 * Handles the click actions of the food search screen, chosen by the actionId given at
 * construction: 0 closes the screen, 1 empties the search box, 2 opens a confirm dialog, and any
 * other id runs a search. A search reads the typed text and the database list held in the
 * activity's view model. It adds the text to the activity's history list, saves that history to
 * SharedPreferences, and fills the result adapter with the entries whose name contains the text.
 * The listener reads and replaces the activity's binding views, history and adapters directly, so
 * all of these must exist before a click arrives.
 */
package app.clicks

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import app.ui.ActivityCallbackListener
import app.state.AppState
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.BaseDatabase
import com.talrivan.cgm.ui.user.clock.SearchFoodActivity

internal class FoodSearchClickListener(
    private val searchFoodActivity: SearchFoodActivity,
    private val actionId: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionId) {
            0 -> {
                searchFoodActivity.finish() //关闭当前页面
            }

            1 -> {
                searchFoodActivity.binding.searchInput.setText("")
            }

            2 -> {
                val title = searchFoodActivity.getString(R.string.user_exit_hint)
                val content = searchFoodActivity.getString(R.string.user_exit_errcon)
                // The dialog's callback is an ActivityCallbackListener built for this activity
                // with id 11.
                AppState.showConfirmDialog(searchFoodActivity, title, content,
                    ActivityCallbackListener(searchFoodActivity, 11)
                )
            }

            else -> {
                searchFoodActivity.binding.searchInput.clearFocus()
                searchFoodActivity.binding.clearButton.visibility = View.GONE
                // While this list is null, for example before the view model has data, a search
                // click only clears focus and hides the clear button.
                val databases = searchFoodActivity.viewModel.databaseList.value

                if (null != databases) {
                    val inputEdit = searchFoodActivity.binding.searchInput.text.toString()

                    if (inputEdit.isNotEmpty()) {

                        //历史记录
                        var fond = false
                        // Comparison is exact and case-sensitive. A repeated search keeps its old
                        // place in the list instead of moving to the end.
                        for (i in searchFoodActivity.history.indices) {
                            if (searchFoodActivity.history[i] == inputEdit) {
                                fond = true
                                break
                            }
                        }

                        if (!fond) {  //不在
                            searchFoodActivity.history.add(inputEdit)  //加入列表
                        }

                        if (searchFoodActivity.history.isEmpty()) {
                            searchFoodActivity.binding.historyLayout.visibility = View.GONE
                        } else {
                            if (searchFoodActivity.history.size > 10) {
                                // Keeps only the newest 10 entries. With 12 entries this becomes
                                // subList(2, 12), which drops the two oldest. The result is a view
                                // over the previous list, and it is assigned back to the activity.
                                searchFoodActivity.history = searchFoodActivity.history.subList(
                                    searchFoodActivity.history.size - 10,
                                    searchFoodActivity.history.size
                                )
                            }
                            searchFoodActivity.binding.historyLayout.visibility = View.VISIBLE
                        }
                        // The adapter gets a copy, so later changes to history do not alter the
                        // items it shows.
                        searchFoodActivity.searchAdapter.items =
                            searchFoodActivity.history.toList() //增加了一个,重新适配
                        searchFoodActivity.searchAdapter.notifyDataSetChanged() //数据更新

                        //记录数据到本地
                        val sharedPreferences: SharedPreferences = searchFoodActivity
                            .getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE)
                        val editor = sharedPreferences.edit()
                        // The whole history is stored as one comma-joined string under
                        // "search_food_list" in the "AuthPrefs" file. apply() writes
                        // asynchronously, so the click does not wait for the disk.
                        editor.putString(
                            "search_food_list",
                            searchFoodActivity.history.joinToString(",")
                        )
                        editor.apply()

                        //搜索数据结果
                        val databaseList = ArrayList<BaseDatabase>()
                        // This is a case-sensitive substring match on the name: "ric" matches
                        // "rice" but not "Rice".
                        for (database in databases) {
                            if (database.name.contains(inputEdit)) {
                                databaseList.add(database)  //加入临时表
                            }
                        }

                        // The empty view is shown only when the search found nothing, so the view
                        // model had data but no name matched.
                        if (databaseList.isEmpty()) {
                            searchFoodActivity.binding.emptyView.visibility = View.VISIBLE
                        } else {
                            searchFoodActivity.binding.emptyView.visibility = View.GONE
                        }

                        searchFoodActivity.adapter.items = databaseList
                        searchFoodActivity.adapter.notifyDataSetChanged()  //数据更新
                    } else {
                        // Empty input clears the results but leaves the history and its saved copy
                        // untouched.
                        searchFoodActivity.adapter.items = listOf()
                        searchFoodActivity.adapter.notifyDataSetChanged()  //数据更新
                    }
                }
            }
        }
    }
}
