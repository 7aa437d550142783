package app.listeners

import android.view.View
import adapters.ResultCallback
import com.talrivan.cgm.ui.login.CompleteActivity

/**
 * Toggle rules for the three checkbox lists. Mode 0 is single-select. In modes 1 and 2, item 0
 * excludes all other items.
 */
class SelectionChangeListener(
    private val activity: CompleteActivity,
    private val mode: Int
) : ResultCallback {

    /**
     * position is used both as a list index and compared with itemId, so the two must agree.
     */
    override fun onItemCheckedChanged(position: Int, checked: Boolean) {
        when (mode) {
            0 -> {
                if (checked) {
                    // Item 0 hides the detail layout. Any other choice shows it.
                    if (position == 0) activity.binding.drTypeDetailLayout.visibility = View.GONE
                    else activity.binding.drTypeDetailLayout.visibility = View.VISIBLE
                    // Unchecks every other checked item, leaving only position selected.
                    activity.firstItems.forEach {
                        if (it.itemId != position && it.checked) {
                            it.checked = false
                            activity.drTypeAdapter.notifyItemChanged(it.itemId)
                        }
                    }
                } else {
                    // keep at least one item selected
                    if (activity.drTypeAdapter.checkedItems.isEmpty()) {
                        activity.firstItems[position].checked = true
                        activity.drTypeAdapter.notifyItemChanged(activity.firstItems[position].itemId)
                    }
                }
            }
            1 -> {
                if (checked) {
                    if (position == 0) {
                        // Checking item 0 clears every other checked item.
                        activity.secondItems.forEach {
                            if (it.itemId != 0) {
                                if (it.checked) {
                                    it.checked = false
                                    activity.complicationsAdapter.notifyItemChanged(it.itemId)
                                }
                            }
                        }
                    } else {
                        // Checking any other item clears item 0, so item 0 never coexists with the
                        // others.
                        if (activity.secondItems[0].checked) {
                            activity.secondItems[0].checked = false
                            activity.complicationsAdapter.notifyItemChanged(/* position= */ 0)
                        }
                    }
                } else {
                    // As in mode 0, unchecking the last checked item re-checks it.
                    if (activity.complicationsAdapter.checkedItems.isEmpty()) {
                        activity.secondItems[position].checked = true
                        activity.complicationsAdapter.notifyItemChanged(activity.secondItems[position].itemId)
                    }
                }
            }
            else -> {
                if (checked) {
                    if (position == 0) {
                        activity.thirdItems.forEach {
                            if (it.itemId != 0) {
                                if (it.checked) {
                                    it.checked = false
                                    activity.treatmentMethodAdapter.notifyItemChanged(it.itemId)
                                }
                            }
                        }
                    } else {
                        // Same exclusivity as mode 1: any non-zero item clears item 0.
                        if (activity.thirdItems[0].checked) {
                            activity.thirdItems[0].checked = false
                            activity.treatmentMethodAdapter.notifyItemChanged(/* position= */ 0)
                        }
                    }
                } else {
                    // The list never ends with nothing checked.
                    if (activity.treatmentMethodAdapter.checkedItems.isEmpty()) {
                        activity.thirdItems[position].checked = true
                        activity.treatmentMethodAdapter.notifyItemChanged(activity.thirdItems[position].itemId)
                    }
                }
            }
        }
    }
}
