/*
 * Passes a selection in the add-food lists to the view model under code 1: a custom entry sends
 * its userId and a label of userId, type and name, such as "7 2 Rice", while a database entry
 * sends only its id.
 */
package app.clicks

import clock.entity.ClockCustomEntity
import com.talrivan.cgm.retrofit.BaseDatabase
import com.talrivan.cgm.ui.user.clock.AddFoodActivity

class AddFoodItemHandler(
    private val activity: AddFoodActivity,
    private val type: Int
) : Function2<Any?, Int, Unit> {
    override fun invoke(p1: Any?, p2: Int) {
        when(type){
            0 -> {
                val data = p1 as ClockCustomEntity
                activity.viewModel.onCustomItemSelected(1,data.userId, "${data.userId} ${data.type} ${data.name}")
            }
            else -> {
                val data = p1 as BaseDatabase
                activity.viewModel.onDatabaseItemSelected(1,data.id)
            }
        }
    }
}
