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

/**
 * 运动类型选择页面。
 */
class SportTypeActivity : BaseActivity() {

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
        val sid = viewModel.selectedRecord.value?.userId
        // Throws if no record is selected or the record has no user id.
        viewModel.load(2, sid!!)

        binding.btnBack.setOnClickListener {
            finish()
        }
        binding.btnConfirm.setOnClickListener {
            // Does nothing until sportLiveData has emitted a non-null value, because database is
            // only assigned there.
            database?.let { viewModel.update(it) }
        }
        binding.inputEdit.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, a: Int) {}
            override fun onTextChanged(s: CharSequence?, st: Int, b: Int, c: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                database?.let {
                    // Empty or non-numeric input is stored as 0.0.
                    it.value = binding.inputEdit.text.toString().toDoubleOrNull() ?: 0.0
                }
            }
        })
        binding.btnSport.setOnClickListener {
            // This goes through the text watcher, so the value becomes 0.0.
            binding.inputEdit.setText("0")
        }
        binding.btnClear.setOnClickListener {
            database?.let { db ->
                viewModel.clear(3, db)
            }
        }

        viewModel.sportLiveData.observe(this, Observer {
            if (it == null) return@Observer
            // Each non-null emission replaces the record. Its type copies the mode set above, and
            // its value comes from the current text.
            database = AddDatabase().apply {
                userId = viewModel.selectedRecord.value?.userId ?: ""
                type = viewModel.mode
                value = binding.inputEdit.text.toString().toDoubleOrNull() ?: 0.0
                description = selectedType
                status = 0
            }
        })

        // Any emission closes the page, including a value the LiveData already holds when this
        // observer starts.
        viewModel.statusLiveData.observe(this, Observer {
            finish()
        })
    }

    override fun onDestroy() {
        // Reset here because the shared view model would otherwise keep it after this page is
        // gone.
        viewModel.uiState.pendingType.value = null
        super.onDestroy()
    }
}
