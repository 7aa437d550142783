/*
 * Two-argument item callback for the medicine screen. Action 0 takes a BaseDatabase and selects
 * its id under category 3. Any other code takes a ClockCustomEntity and adds a category 3 item
 * built from it.
 */
package app.clicks

import clock.entity.ClockCustomEntity
import com.talrivan.cgm.retrofit.BaseDatabase
import com.talrivan.cgm.ui.user.clock.AddMedicineActivity

class MedicineItemCallback(private val activity: AddMedicineActivity, val action: Int) :
    Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {

        when (action) {
            0 -> {
                val item = p1 as BaseDatabase
                p2 as Int

                activity.viewModel.selectItem(3, item.id)

            }

            else -> {
                val item = p1 as ClockCustomEntity
                p2 as Int

                // The second argument must be an Int or the cast above throws, yet its value is
                // unused. The label joins userId, type and name with spaces, so userId 7, type 2
                // and name A give "7 2 A".
                activity.viewModel.addItem(
                    3,
                    item.userId,
                    "${item.userId} ${item.type} ${item.name}"
                )
            }
        }
    }
}
