/*
 * Single-argument callback that builds the medicine screen's two lists and reacts to taps on them.
 * Action 1 installs the database list and action 2 the custom-entry list. Action 0 and any other
 * code open the input dialog with an AddDatabase of category 3 named after the tapped item.
 * Actions 1 and 2 wire their adapters back to this class and to MedicineItemCallback, so taps from
 * those lists return here; the other codes read the adapters those actions set.
 */
package app.clicks

import clock.entity.ClockCustomEntity
import com.google.android.flexbox.FlexboxLayoutManager
import com.talrivan.cgm.retrofit.AddDatabase
import com.talrivan.cgm.retrofit.BaseDatabase
import com.talrivan.cgm.ui.user.clock.AddMedicineActivity
import adapters.DatabaseListAdapter
import adapters.SelectableItemAdapter

class MedicineListCallback(private val activity: AddMedicineActivity, val action: Int) :
    Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (action) {
            0 -> {
                val medicine = p1 as ClockCustomEntity

                // Setting -1 clears the database list's selection before a custom entry is edited.
                activity.adapter.selectedPosition = -1
                activity.showInputDialog(
                    AddDatabase(
                        3,
                        medicine.name
                    )
                )
            }

            1 -> {
                // A null list returns without touching the views.
                val databases = p1 as List<BaseDatabase>? ?: return

                val layoutManager = FlexboxLayoutManager(activity)
                activity.binding.dataList.layoutManager = layoutManager
                activity.adapter = DatabaseListAdapter(databases, MedicineListCallback(activity, 3))
                activity.binding.dataList.adapter = activity.adapter
                activity.adapter.selectionCallback = MedicineItemCallback(
                    activity,
                    0
                )

                // Preselect the entry that matches the pending database, then clear it
                activity.database?.let { db ->
                    val pos = databases.indexOfFirst { it.name == db.name }
                    // indexOfFirst gives -1 when no name matches, which leaves nothing selected.
                    // The pending database is then cleared, so a later reload does not preselect
                    // it again.
                    activity.adapter.selectedPosition = pos
                    activity.database = null
                }
            }

            2 -> {
                val databases = p1 as List<ClockCustomEntity>? ?: return

                val layoutManager = FlexboxLayoutManager(activity)
                activity.binding.categoryList.layoutManager = layoutManager
                activity.customAdapter =
                    SelectableItemAdapter(databases, MedicineListCallback(activity, 0))
                activity.binding.categoryList.adapter = activity.customAdapter
                activity.customAdapter.listener = MedicineItemCallback(activity, 1)
            }

            else -> {
                // This branch relies on customAdapter having been set by action 2. That list is
                // collapsed and refreshed before the dialog opens.
                val database = p1 as BaseDatabase

                activity.customAdapter.apply {
                    collapse()
                    refresh()
                }
                activity.showInputDialog(
                    AddDatabase(
                        3,
                        database.name
                    )
                )
            }
        }
    }
}
