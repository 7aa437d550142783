/*
 * Routes row actions from InsulinTypeActivity's lists to its view model. DELETE removes a saved
 * type by its id, and VALUE sends an update built from a recommended entity.
 */
package app.clicks

import clock.entity.ClockCustomEntity
import com.talrivan.cgm.retrofit.BaseDatabase
import com.talrivan.cgm.ui.user.clock.InsulinTypeActivity

class InsulinTypeItemListener(
    private val activity: InsulinTypeActivity,
    private val type: Int) : Function2<Any?, Int, Unit>{

    companion object {
        const val DELETE = 0
        const val VALUE = 1
    }

    override fun invoke(p1: Any?, p2: Int) {
        when (type) {
            DELETE -> {
                val data = p1 as BaseDatabase
                activity.viewModel.deleteItem(4, data.id)
            }
            VALUE -> {
                val data = p1 as ClockCustomEntity
                // The payload joins userId, type and name with single spaces, so 7, 2 and "X" give
                // "7 2 X".
                activity.viewModel.updateItem(4, data.userId,
                    "${data.userId} ${data.type} ${data.name}")
            }
        }
    }
}
