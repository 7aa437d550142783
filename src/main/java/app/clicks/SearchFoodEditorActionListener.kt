/*
 * Turns the keyboard's search action into a click on the search icon, on the food screen for type
 * 0 and on the medicine screen for any other type, then calls utils.KeyboardUtil.hide on that
 * screen's search box.
 */
package app.clicks

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.ui.user.clock.SearchFoodActivity
import com.talrivan.cgm.ui.user.clock.SearchMedicineActivity

internal class SearchFoodEditorActionListener(
    private val activity: BaseActivity,
    private val type: Int,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // This stays false for other actions, such as Done, so the system handles them. Returning
        // true marks the search action as consumed.
        var bool = false
        when (type) {
            0 -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The activity must match the type, or this cast throws ClassCastException.
                    val act = activity as SearchFoodActivity
                    act.binding.searchIcon.performClick()
                    bool = true
                    utils.KeyboardUtil.hide(act.binding.searchInput)
                }
            }

            else -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Here the activity must be a SearchMedicineActivity, or the cast throws.
                    val act = activity as SearchMedicineActivity
                    act.binding.searchIcon.performClick()
                    bool = true
                    utils.KeyboardUtil.hide(act.binding.searchInput)
                }
            }

        }
        return bool
    }
}
