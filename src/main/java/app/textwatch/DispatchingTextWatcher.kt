package app.textwatch

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.google.android.material.textfield.TextInputLayout
import com.talrivan.cgm.R
import com.talrivan.cgm.retrofit.BaseDatabase
import com.talrivan.cgm.ui.connect.ScanSnActivity
import com.talrivan.cgm.ui.user.clock.DietClockInActivity
import com.talrivan.cgm.ui.user.clock.FingerClockInActivity
import com.talrivan.cgm.ui.user.clock.InsulinClockInActivity
import com.talrivan.cgm.ui.user.clock.InsulinTypeActivity
import com.talrivan.cgm.ui.user.clock.MedicineClockInActivity
import com.talrivan.cgm.ui.user.clock.SearchFoodActivity
import com.talrivan.cgm.ui.user.clock.SearchMedicineActivity
import com.talrivan.cgm.ui.user.clock.SportClockInActivity
import com.talrivan.cgm.ui.user.clock.SportTypeActivity

// The names kinds 5 and 10 read: the server's item list of the view model and the sport type
// screen's server-list adapter.
private val app.viewmodel.MainViewModel.typeList get() = databaseList
private val SportTypeActivity.adapter get() = sportState!!
// The selection reset kinds 7 and 8 call on the search result adapter.
private fun adapters.DatabaseListAdapter.setSelectedPosition(position: Int) { selectedPosition = position }

// One watcher shared by several views; kind selects what is done for the target
class DispatchingTextWatcher(
    @JvmField val target: KeyEvent.Callback,
    @JvmField val kind: Int
) : TextWatcher {

    /**
     * No kind does anything before a change.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (kind) {
            0 -> {}
            1 -> {}
            2 -> {}
            3 -> {}
            4 -> {}
            5 -> {}
            6 -> {}
            7 -> {}
            8 -> {}
            9 -> {}
            10 -> {}
            else -> {}
        }
    }

    /**
     * Only kinds outside 0..10 act here, and for them target must be a SearchView.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            0 -> {}
            1 -> {}
            2 -> {}
            3 -> {}
            4 -> {}
            5 -> {}
            6 -> {}
            7 -> {}
            8 -> {}
            9 -> {}
            10 -> {}
            /* Left out (README "Files left out for good"): this branch is appcompat SearchView's query watcher; it reads SearchView's private fields/methods E0, r, x, D0, w0, w, y, t, which no published appcompat version exposes
            else -> {
                val searchView: SearchView = target as SearchView
                searchView.E0 = searchView.r.text
                val isEmpty: Boolean = TextUtils.isEmpty(searchView.E0)
                searchView.x(!isEmpty)
                // z holds only when D0 is true, w0 is false and the text is empty.
                var z: Boolean = false
                if (searchView.D0 && !searchView.w0) {
                    if (isEmpty) {
                        z = true
                    }
                }
                if (z) {
                    // w is hidden only when z holds. Otherwise its visibility is left unchanged,
                    // while y is always set.
                    searchView.w.setVisibility(View.GONE)
                }
                searchView.y.setVisibility(if (z) View.VISIBLE else View.GONE)
                searchView.t()
                searchView.w()
                s.toString()
            }
            */
        }
    }

    /**
     * Each kind casts target to its own type, so a kind paired with the wrong target throws
     * ClassCastException. Kinds outside 0..10 do nothing here.
     */
    override fun afterTextChanged(editable: Editable?) {
        when (kind) {
            /* Left out (README "Files left out for good"): kind 0 is Material's TextInputLayout edit-text watcher; it calls TextInputLayout's private members u, f1, k, n, v, which no published Material version exposes
            0 -> {
                val textInputLayout: TextInputLayout = target as TextInputLayout
                textInputLayout.u(!textInputLayout.f1, false)
                if (textInputLayout.k) {
                    textInputLayout.n(editable)
                }
                if (textInputLayout.u) {
                    textInputLayout.v(editable)
                }
            }
            */
            1 -> {
                val scanSnActivity: ScanSnActivity = target as ScanSnActivity
                val editable: Editable? = editable
                // A null editable counts as length 0.
                val length: Int = editable?.length ?: 0
                var snBinding = scanSnActivity.binding
                // Only exactly 12 characters selects the blue shape. Any other length, including 0
                // and 13, selects the line shape.
                if (length == 12) {
                    (snBinding.actionView as TextView).setBackgroundResource(R.drawable.blue_conner_4_dp_shape)
                } else {
                    (snBinding.actionView as TextView).setBackgroundResource(R.drawable.black_conner_4_line_dp_shape)
                }
            }
            2 -> {
                val dietActivity: DietClockInActivity = target as DietClockInActivity
                var binding2 = dietActivity.binding
                val obj: Editable? = editable
                // The counter reads "<length>/100", e.g. 37 characters gives "37/100". The 100 is
                // only displayed, and nothing here limits the input.
                val length: Int = (obj?.length ?: 0)
                binding2.remarkCount.setText(StringBuilder(length.toString()).append("/100").toString())
            }
            3 -> {
                val fingerActivity: FingerClockInActivity = target as FingerClockInActivity
                var binding2 = fingerActivity.binding
                val obj: Editable? = editable
                val length: Int = (obj?.length ?: 0)
                binding2.remarkCounter.setText(StringBuilder(length.toString()).append("/100").toString())
            }
            4 -> {
                val insulinActivity: InsulinClockInActivity = target as InsulinClockInActivity
                var binding2 = insulinActivity.binding
                val obj: Editable? = editable
                val length: Int = (obj?.length ?: 0)
                // This is the same counter as kind 2.
                binding2.countText.setText(StringBuilder(length.toString()).append("/100").toString())
            }
            5 -> {
                val insulinTypeActivity: InsulinTypeActivity = target as InsulinTypeActivity
                // A null list leaves the adapter untouched. Every element must be a BaseDatabase,
                // or the cast below throws.
                val mutableList: List<*>? = insulinTypeActivity.viewModel.typeList.value as List<*>?
                if (mutableList != null) {
                    val arrayList: ArrayList<BaseDatabase> = ArrayList<BaseDatabase>()
                    val it: Iterator<*> = mutableList.iterator()
                    while (it.hasNext()) {
                        val aVar: BaseDatabase = it.next() as BaseDatabase
                        // The match is case-sensitive, and the query is reread from binding.searchInput
                        // rather than taken from editable. An empty query matches every name, so
                        // clearing it restores the full list.
                        val tb2: Boolean = aVar.name.contains(insulinTypeActivity.binding.searchInput.getText().toString(), false)
                        if (tb2) {
                            arrayList.add(aVar)
                        }
                    }
                    val insulinClockAdapter = insulinTypeActivity.typeAdapter
                    // The adapter gets a fresh list, so filtering never changes the view model's
                    // typeList.
                    insulinClockAdapter.items = arrayList
                    insulinClockAdapter.notifyDataSetChanged()
                }
            }
            6 -> {
                val mMedicineActivity: MedicineClockInActivity = target as MedicineClockInActivity
                var binding2 = mMedicineActivity.binding
                val obj: Editable? = editable
                val length: Int = (obj?.length ?: 0)
                binding2.remarkCount.setText(StringBuilder(length.toString()).append("/100").toString())
            }
            7 -> {
                val searchFoodActivity: SearchFoodActivity = target as SearchFoodActivity
                // The selection is reset on every change, whether the text is empty or not.
                searchFoodActivity.adapter.setSelectedPosition(-1)
                var binding = searchFoodActivity.binding
                // The text is read from binding.searchInput, not from editable, and null text counts as
                // empty.
                val z = (binding.searchInput.getText()?.toString()?.length ?: 0) > 0
                if (z) {
                    binding.clearButton.setVisibility(View.VISIBLE)
                } else {
                    // An empty query hides resultLayout, shows i, hides b and clears the items. A non-empty
                    // query only shows b and leaves resultLayout, i and the items as they were.
                    binding.resultLayout.setVisibility(View.GONE)
                    binding.historyLayout.setVisibility(View.VISIBLE)
                    binding.clearButton.setVisibility(View.GONE)
                    searchFoodActivity.adapter.items = emptyList()
                    searchFoodActivity.adapter.notifyDataSetChanged()
                }
            }
            8 -> {
                val searchMedicineActivity: SearchMedicineActivity = target as SearchMedicineActivity
                // This behaves the same as kind 7 for the medicine search.
                searchMedicineActivity.adapter.setSelectedPosition(-1)
                var binding = searchMedicineActivity.binding
                val z = (binding.searchInput.getText()?.toString()?.length ?: 0) > 0
                if (z) {
                    binding.clearButton.setVisibility(View.VISIBLE)
                } else {
                    binding.resultLayout.setVisibility(View.GONE)
                    binding.historyLayout.setVisibility(View.VISIBLE)
                    binding.clearButton.setVisibility(View.GONE)
                    searchMedicineActivity.adapter.items = emptyList()
                    searchMedicineActivity.adapter.notifyDataSetChanged()
                }
            }
            9 -> {
                var binding2 = (target as SportClockInActivity).binding
                val obj: Editable? = editable
                val length = (obj?.length ?: 0)
                binding2.remarkCountText.setText(StringBuilder(length.toString()).append("/100").toString())
            }
            10 -> {
                val sportTypeActivity: SportTypeActivity = target as SportTypeActivity
                val mutableList: List<*>? = sportTypeActivity.viewModel.typeList.value as List<*>?
                if (mutableList != null) {
                    val arrayList: ArrayList<BaseDatabase> = ArrayList<BaseDatabase>()
                    val it: Iterator<*> = mutableList.iterator()
                    while (it.hasNext()) {
                        val baseDatabase: BaseDatabase = it.next() as BaseDatabase
                        // This is the same filter as kind 5, applied to the sport types.
                        val tb3: Boolean = baseDatabase.name.contains(sportTypeActivity.binding.searchInput.getText().toString(), false)
                        if (tb3) {
                            arrayList.add(baseDatabase)
                        }
                    }
                    val sportClockAdapter = sportTypeActivity.adapter

                    sportClockAdapter.items = arrayList
                    sportClockAdapter.notifyDataSetChanged()
                }
            }
            else -> {}
        }
    }

}
