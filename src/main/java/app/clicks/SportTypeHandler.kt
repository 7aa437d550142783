/*
 * Builds and reacts to the database and custom lists of the sport-type screen, with the
 * constructor's type picking the job: 1 fills the database list, 2 the custom list, 0 handles a
 * custom click and any other value a database click. Unlike the add-food handlers, a click only
 * records the chosen name in activity.selectedType. Because each click case clears the other
 * list's selection, both adapters must be assigned by types 1 and 2 before clicks come in.
 */
package app.clicks

import adapters.DatabaseListAdapter
import adapters.SelectableItemAdapter
import clock.entity.ClockCustomEntity
import com.google.android.flexbox.FlexboxLayoutManager
import com.talrivan.cgm.retrofit.BaseDatabase
import com.talrivan.cgm.ui.user.clock.SportTypeActivity

class SportTypeHandler(
    private val activity: SportTypeActivity,
    private  val type: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when(type){
            0 -> {
                val data = p1 as ClockCustomEntity
                activity.adapter.selectedPosition = -1
                activity.selectedType = data.name
            }
            1 -> {
                // A null list leaves the screen unchanged.
                val datas = p1 as List<BaseDatabase>?
                if (datas != null) {
                    val dataManager = FlexboxLayoutManager(activity)
                    activity.binding.databaseList.layoutManager = dataManager
                    activity.adapter = DatabaseListAdapter(datas,SportTypeHandler(activity,3))
                    activity.binding.databaseList.adapter = activity.adapter
                    activity.adapter.selectionCallback = SportTypeItemHandler(activity,1)
                    if (activity.database != null){
                        // Preselect the entry whose name matches the pending database
                        var pos = -1
                        for (i in 0 until datas.size){
                            if (datas[i].name == activity.database?.name){
                                pos = i
                                break
                            }
                        }
                        // The pending name becomes the chosen type even when no entry matches and
                        // pos stays -1; clearing database afterwards keeps this preselection to a
                        // single time.
                        activity.selectedType = activity.database?.name!!
                        activity.adapter.selectedPosition = pos
                        activity.database = null
                    }
                }
            }
            2 -> {
                val datas = p1 as List<ClockCustomEntity>?
                if (datas != null) {
                    val anxiousManager = FlexboxLayoutManager(activity)
                    activity.binding.customList.layoutManager = anxiousManager
                    activity.customAdapter = SelectableItemAdapter(datas,SportTypeHandler(activity,0))
                    activity.binding.customList.adapter = activity.customAdapter
                    activity.customAdapter.listener = SportTypeItemHandler(activity,0)
                }
            }
            else -> {
                val data = p1 as BaseDatabase
                // Clearing and redrawing the custom list keeps a single selection across both
                // lists.
                activity.customAdapter.expandedPosition = -1
                activity.customAdapter.selectedPosition = -1
                activity.customAdapter.notifyDataSetChanged()
                activity.selectedType = data.name
            }
        }
    }
}
