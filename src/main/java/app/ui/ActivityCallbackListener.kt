/*
 * Runs a confirm dialog's action by code, casting the activity to the screen that code belongs to,
 * so a code paired with another screen type throws. Codes 11 and 12 empty a search history; every
 * other code deletes the view model's current diary record.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.view.View
import adapters.MixedListAdapter
import app.viewmodel.DeleteClockInCoroutine
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.ui.user.clock.SearchFoodActivity
import com.talrivan.cgm.ui.user.clock.SearchMedicineActivity

/**
 * What a confirm dialog does once confirmed, by code: 7 to 10 and 13 delete the diary record being
 * edited (diet, finger-prick, insulin, medicine, sport), 11 and 12 clear the food or medicine
 * search history.
 */
class ActivityCallbackListener(private val activity: Activity, private val code: Int) : () -> Unit {
    override fun invoke() {
        when (code) {
            11 -> (activity as SearchFoodActivity).let { clearHistory("search_food_list", it.history, it.binding) }
            12 -> (activity as SearchMedicineActivity).let { clearHistory("search_medicine_list", it.history, it.binding) }
            else -> {
                val viewModel = (activity.application as MainApplication).viewModel
                // With no record being edited, nothing is deleted.
                val record = viewModel.clockInData.value ?: return
                DeleteClockInCoroutine(viewModel, record).invokeSuspend()
            }
        }
    }

    private fun clearHistory(key: String, history: MutableList<String>, binding: app.binding.SearchBinding) {
        history.clear()
        // The saved copy under key is removed as well as the in-memory list.
        activity.getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE).edit().remove(key).apply()
        (binding.historyList.adapter as MixedListAdapter?)?.let {
            it.items = emptyList()
            it.notifyDataSetChanged()
        }
        binding.historyLayout.visibility = View.GONE
    }
}
