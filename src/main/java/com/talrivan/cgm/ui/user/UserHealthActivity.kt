package com.talrivan.cgm.ui.user

import adapters.CheckBoxAdapter
import adapters.CheckBoxItem
import app.adapter.ObserverWrapper
import app.binding.UserHealthBinding
import app.listeners.UiStateObserver
import app.ui.HealthOptionsProvider
import app.ui.HealthPickerClickListener
import app.viewmodel.MainViewModel
import app.state.AppState
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import android.os.Bundle
import android.view.WindowManager

/**
 * Shows health options as checkboxes; setCheckedState keeps one option exclusive and never lets
 * the selection become empty.
 */
class UserHealthActivity : BaseActivity() {

    lateinit var viewModel: MainViewModel

    lateinit var binding: UserHealthBinding
    val items: MutableList<CheckBoxItem> = ArrayList()
    lateinit var checkBoxAdapter: CheckBoxAdapter

    private val leftColumn = lazy(HealthOptionsProvider(this, 1))
    private val rightColumn = lazy(HealthOptionsProvider(this, 2))

    val adapterLazy = lazy(HealthOptionsProvider(this, 0))

    /**
     * The first call runs the provider; the cast throws ClassCastException if the value is not a
     * List.
     */
    fun getLeftColumn(): List<String> = leftColumn.value as List<String>
    fun getRightColumn(): List<String> = rightColumn.value as List<String>

    /** The diabetes-type options (kind 0), which the type picker shows. */
    val adapter: List<String> get() = adapterLazy.value as List<String>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        binding = UserHealthBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = (application as MainApplication).viewModel

        viewModel.setAppState(AppState.USER)

        binding.backLayout.setOnClickListener(HealthPickerClickListener(this, 0))
        binding.thirdOptionLayout.setOnClickListener(HealthPickerClickListener(this, 3))
        binding.secondOptionLayout.setOnClickListener(HealthPickerClickListener(this, 2))
        binding.firstOptionLayout.setOnClickListener(HealthPickerClickListener(this, 1))
        binding.fourthOptionLayout.setOnClickListener(HealthPickerClickListener(this, 4))

        viewModel.userInfo.observe(this, ObserverWrapper(7, UiStateObserver(this, 6)))
    }


    companion object {
        const val initialIndex = 0

        /**
         * Keeps the first item exclusive of all other items and prevents the last checked item
         * from being unchecked.
         */
        @JvmStatic
        fun setCheckedState(activity: UserHealthActivity, clickIndex: Int, isChecked: Boolean) {
            with(activity) {
                with(items) {
                    if (isChecked) {
                        if (clickIndex == initialIndex) {
                            // Checking the first option clears every other checked option, so it
                            // is never combined with another. This loop matches on itemId, not
                            // list position.
                            forEach { item ->
                                val index = item.itemId
                                if (index != initialIndex) {
                                    if (item.checked) {
                                        item.checked = false
                                        checkBoxAdapter.notifyItemChanged(index)
                                    }
                                }
                            }
                        } else {
                            // Checking any other option clears the first one. get uses list
                            // position, so items[0] must be the option whose itemId is
                            // initialIndex.
                            if (get(initialIndex).checked) {
                                get(initialIndex).checked = false
                                checkBoxAdapter.notifyItemChanged(initialIndex)
                            }
                        }
                    } else {
                        // An empty result means the click just cleared the last checked option, so
                        // the click is reverted. For example, if only item 2 is checked and the
                        // user unchecks it, it is checked again.
                        if (checkBoxAdapter.getCheckedItems().isEmpty()) {
                            get(clickIndex).checked = true
                            checkBoxAdapter.notifyItemChanged(get(clickIndex).itemId)
                        }
                    }
                }
            }
        }
    }
}
