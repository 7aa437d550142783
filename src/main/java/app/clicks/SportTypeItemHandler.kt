/*
 * Sends a selection in the sport-type lists to the view model under code 2, where the add-food
 * screen uses 1: a custom entry sends its userId and a label of userId, type and name, e.g. "7 2
 * Running", while a database entry sends its id.
 */
package app.clicks

import clock.entity.ClockCustomEntity
import com.talrivan.cgm.retrofit.BaseDatabase
import com.talrivan.cgm.ui.user.clock.SportTypeActivity

class SportTypeItemHandler(
    private val activity: SportTypeActivity,
    private val type: Int
) : Function2<Any?, Int, Unit> {
    override fun invoke(p1: Any?, p2: Int) {
        when(type){
            0 -> {
                val data = p1 as ClockCustomEntity
                activity.viewModel.onCustomItemSelected(2,data.userId, "${data.userId} ${data.type} ${data.name}")
            }
            else -> {
                val data = p1 as BaseDatabase
                activity.viewModel.onDatabaseItemSelected(2,data.id)
            }
        }
    }
}
