/*
 * Builds and reacts to the two selectable lists of the add-food screen, with the type chosen at
 * construction picking the job: 0 fills the database list, 2 fills the custom list, and 1 and any
 * other value handle a click in the database or custom list. Types 0 and 2 assign activity.adapter
 * and activity.customAdapter, which the click cases read, so both lists must be built before
 * clicks arrive. A click in either list clears the other list's selection and opens the input
 * dialog with AddDatabase(1, name).
 */
package app.clicks

import adapters.DatabaseListAdapter
import adapters.SelectableItemAdapter
import clock.entity.ClockCustomEntity
import com.google.android.flexbox.FlexboxLayoutManager
import com.talrivan.cgm.retrofit.AddDatabase
import com.talrivan.cgm.retrofit.BaseDatabase
import com.talrivan.cgm.ui.user.clock.AddFoodActivity

class AddFoodHandler(
    private  val activity: AddFoodActivity,
    private val type: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when(type){
            0 -> {
                // A null list leaves the screen unchanged.
                val datas = p1 as List<BaseDatabase>?
                if (datas != null) {
                    val dataManager = FlexboxLayoutManager(activity)
                    activity.binding.dataList.layoutManager = dataManager
                    activity.adapter = DatabaseListAdapter(datas,AddFoodHandler(activity,1))
                    activity.binding.dataList.adapter = activity.adapter
                    activity.adapter.selectionCallback = AddFoodItemHandler(activity,1)
                    // The first entry whose name matches wins; with no match the selection is -1,
                    // the same value used to clear it. Setting database to null makes this
                    // preselection happen only once.
                    if (activity.database != null){
                        // Preselect the entry whose name matches the pending database
                        var pos = -1
                        for (i in 0 until datas.size){
                            if (datas[i].name == activity.database?.name){
                                pos = i
                                break
                            }
                        }
                        activity.adapter.selectedPosition = pos
                        activity.database = null
                    }
                }
            }
            1 -> {
                val data = p1 as BaseDatabase
                // Clearing and redrawing the custom list keeps only one item selected across both
                // lists.
                activity.customAdapter.expandedPosition = -1
                activity.customAdapter.selectedPosition = -1
                activity.customAdapter.notifyDataSetChanged()
                activity.showInputDialog(AddDatabase(1, data.name))
            }
            2 -> {
                val datas = p1 as List<ClockCustomEntity>?
                if (datas != null) {
                    val anxiousManager = FlexboxLayoutManager(activity)
                    activity.binding.categoryList.layoutManager = anxiousManager
                    activity.customAdapter = SelectableItemAdapter(datas,AddFoodHandler(activity,3))
                    activity.binding.categoryList.adapter = activity.customAdapter
                    activity.customAdapter.listener = AddFoodItemHandler(activity,0)
                }
            }
            else -> {
                val data = p1 as ClockCustomEntity
                activity.adapter.selectedPosition = -1
                activity.showInputDialog(AddDatabase(1, data.name))
            }
        }
    }
}
