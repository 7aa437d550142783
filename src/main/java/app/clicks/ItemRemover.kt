package app.clicks

import androidx.appcompat.app.AlertDialog
import android.view.View
import android.widget.TextView
/* Left out (README "Files left out for good"): used only by the Room-internal branch below
import androidx.room.support.AutoClosingRoomOpenHelper
*/
import com.talrivan.cgm.retrofit.Food
import com.talrivan.cgm.retrofit.Medicine
import com.talrivan.cgm.ui.user.clock.AddFoodActivity
import com.talrivan.cgm.ui.user.clock.AddMedicineActivity

/**
 * The fields are untyped and cast per type: 0 needs an AddFoodActivity and 1 an
 * AddMedicineActivity, each with a dialog and a TextView. Other types treat them as strings and an
 * array.
 */
class ItemRemover(
    private val activity: Any,private val dialog: Any,private val countView: Any,private val type: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when(type){
            0 -> {
                val food = p1 as Food
                val newList: MutableList<Food> = mutableListOf()
                activity as AddFoodActivity
                // Only the clicked entry is dropped; another food with the same name stays.
                for (index in activity.foods) {
                    if (index !== food) {
                        newList.add(index)
                    }
                }
                // A new list replaces the old one, so it is handed to the adapter again below.
                activity.foods = newList
                // The dialog closes when the last item goes; the adapter and counters are still
                // updated after that.
                if (newList.isEmpty()) (dialog as AlertDialog).dismiss()
                activity.foodAdapter.items = activity.foods
                activity.foodAdapter.notifyDataSetChanged()
                (countView as TextView).text = activity.foods.size.toString()
                if (activity.foods.isNotEmpty()) {
                    // The badge shows the remaining count and is hidden at zero.
                    activity.binding.countText.visibility = View.VISIBLE
                    activity.binding.countText.text = activity.foods.size.toString()
                } else {
                    activity.binding.countText.visibility = View.GONE
                }
            }
            1 -> {
                val medicine = p1 as Medicine
                val newList: MutableList<Medicine> = mutableListOf()
                activity as AddMedicineActivity
                for (index in activity.medicines) {
                    // As for foods, only the clicked entry is dropped.
                    if (index !== medicine) {
                        newList.add(index)
                    }
                }
                activity.medicines = newList
                if (newList.isEmpty()) (dialog as AlertDialog).dismiss()
                activity.itemAdapter?.items = activity.medicines
                activity.itemAdapter?.notifyDataSetChanged()
                (countView as TextView).text = activity.medicines.size.toString()
                if (activity.medicines.isNotEmpty()) {
                    activity.binding.countText.visibility = View.VISIBLE
                    activity.binding.countText.text = activity.medicines.size.toString()
                } else {
                    activity.binding.countText.visibility = View.GONE
                }
            }
            /* Left out (README "Files left out for good"): Room's AutoClosingRoomOpenHelper lambda (R8 static
               AutoClosingSupportSQLiteDatabase.k with k0.a_2), no public Room API; no job reaches it
            else -> {
                // Forwards the stored arguments to the auto-closing database wrapper
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.k(
                    activity as String, dialog as String, countView as Array<Any?>, p1 as k0.a_2
                )
            }
            */
        }
        // Types 0 and 1 return Unit; only the else branch returns its own value.
        return Unit
    }
}
