/*
 * Receives data and selection events for InsulinTypeActivity, with one instance per type code. The
 * two list codes attach FlexboxLayoutManager-backed adapters to the recommended list and the saved
 * type list. Each adapter gets an instance of this class for selections plus an
 * InsulinTypeItemListener for row actions. The two selection codes store the picked name in
 * typeName and clear the other list's highlight, so only one list shows a selection. A pending
 * activity.database is applied once, when the type list arrives.
 */
package app.clicks

import adapters.DatabaseListAdapter
import adapters.SelectableItemAdapter
import clock.entity.ClockCustomEntity
import com.google.android.flexbox.FlexboxLayoutManager
import com.talrivan.cgm.retrofit.BaseDatabase
import com.talrivan.cgm.ui.user.clock.InsulinTypeActivity

class InsulinTypeDataCallback(
    private val activity: InsulinTypeActivity,
    private val type: Int) : Function1<Any?, Unit>{

    companion object {
        private const val VALUE_SI = 0
        private const val VALUE_RECOMMEND  = 2
        private const val VALUE_CUSTOM = 3
        private const val VALUE_TYPE= 1
    }

    override fun invoke(p1: Any?) {
        when (type) {
            VALUE_SI -> {
                // p1 must be a ClockCustomEntity, or the cast throws.
                val selected = p1 as ClockCustomEntity
                // Only the field changes here, and no notify call follows.
                activity.typeAdapter.selectedPosition = -1
                activity.typeName = selected.name
            }
            VALUE_RECOMMEND -> {
                // A null list leaves the view untouched.
                val recommend = p1 as List<ClockCustomEntity>?
                recommend?.let {
                    activity.binding.recentList.apply {
                        layoutManager = FlexboxLayoutManager(activity)
                        activity.insulinAdapter = SelectableItemAdapter(recommend,
                            InsulinTypeDataCallback(activity, VALUE_SI))
                        adapter = activity.insulinAdapter
                        activity.insulinAdapter.listener =
                            InsulinTypeItemListener(activity, InsulinTypeItemListener.VALUE)
                    }
                }
            }
            VALUE_CUSTOM -> {
                val customInsulin = p1 as BaseDatabase
                // This expects insulinAdapter to already hold an adapter, as the VALUE_RECOMMEND
                // branch assigns.
                activity.insulinAdapter.apply {
                    expandedPosition = -1
                    selectedPosition = -1
                    notifyDataSetChanged()
                }
                // typeName is updated only while clockInData holds a non-null value.
                activity.viewModel.clockInData.value?.let {
                    activity.typeName = customInsulin.name
                }
            }
            VALUE_TYPE -> {
                val custom = p1 as List<BaseDatabase>?
                custom?.let {
                    activity.binding.typeList.apply {
                        layoutManager = FlexboxLayoutManager(activity)
                        activity.typeAdapter = DatabaseListAdapter(custom,
                            InsulinTypeDataCallback(activity, VALUE_CUSTOM))
                        adapter = activity.typeAdapter
                        activity.typeAdapter.selectionCallback =
                            InsulinTypeItemListener(activity, InsulinTypeItemListener.DELETE)
                    }

                    // For example, names ["A","B"] with pending name "B" give index 1 and typeName
                    // "B". Setting database to null afterwards means a later list update will not
                    // reselect it.
                    if (activity.database != null) {
                        // -1 when no entry matches the pending database name
                        val index = custom.indexOfFirst {
                            it.name == activity.database?.name }
                        activity.typeName = activity.database!!.name

                        activity.typeAdapter.selectedPosition = index
                        activity.database = null
                    }
                }
            }
        }
    }
}
