package com.talrivan.cgm.ui.user.clock

import adapters.DatabaseListAdapter
import adapters.SelectableItemAdapter
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.Observer
import app.binding.SportTypeBinding
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.retrofit.AddDatabase
import app.viewmodel.MainViewModel
import app.clicks.SportTypeClickListener
import app.clicks.SportTypeHandler
import app.textwatch.DispatchingTextWatcher

/**
 * 运动类型选择页面。
 */
class SportTypeActivity : BaseActivity() {
    companion object {
        const val DEFAULT_INDEX = 0
    }


    lateinit var binding: SportTypeBinding
    lateinit var viewModel: MainViewModel
    var sportState: DatabaseListAdapter? = null
    var sportPicker: SelectableItemAdapter? = null
    var database: AddDatabase? = null
    var selectedType: String = ""
    lateinit var adapter: DatabaseListAdapter
    lateinit var customAdapter: SelectableItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        binding = SportTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The view model belongs to the application, so state set here outlives this page.
        viewModel = (application as MainApplication).viewModel
        viewModel.mode = 2
        val sid = viewModel.userInfo.value?.userId
        // Throws if no user is loaded or the user has no user id.
        viewModel.load(2, sid!!)

        binding.btnBack.setOnClickListener {
            finish()
        }
        binding.btnConfirm.setOnClickListener {
            // Returns the chosen type (extra "name") to the clock-in screen and closes.
            SportTypeClickListener(this, 1).onClick(it)
        }
        binding.inputEdit.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, a: Int) {}
            override fun onTextChanged(s: CharSequence?, st: Int, b: Int, c: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                run {
                    // Filters the server list by the query, as the search button does.
                    DispatchingTextWatcher(this@SportTypeActivity, 10).afterTextChanged(s)
                }
            }
        })
        binding.btnSport.setOnClickListener {
            // Filters the server list by the query.
            SportTypeClickListener(this, 2).onClick(it)
        }
        binding.btnClear.setOnClickListener {
            run {
                SportTypeClickListener(this@SportTypeActivity, 3).onClick(it)
            }
        }

        viewModel.sportLiveData.observe(this, Observer {
            if (it == null) return@Observer
            // Each non-null list of server items is bound to the list view.
            SportTypeHandler(this, 1)(it)
        })

        // The user's recent items of this type are bound to the custom list.
        viewModel.customTypes.observe(this, Observer {
            SportTypeHandler(this, 2)(it)
        })
    }

    override fun onDestroy() {
        // Reset here because the shared view model would otherwise keep it after this page is
        // gone.
        viewModel.databaseList.value = null
        super.onDestroy()
    }
}
