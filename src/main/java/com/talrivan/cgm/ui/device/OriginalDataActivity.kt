/*
 * Shows the current sensor's stored readings as a table: a title row first, then one row per
 * reading loaded from the repository in the activity's lifecycle scope. The view is built by hand
 * from the layout, and a tap on the outer container closes the screen. Without a current device,
 * only the title row is shown.
 */
package com.talrivan.cgm.ui.device

import adapters.TableAdapter
import adapters.TableItem
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivityOriginalDataBinding
import app.device.data.DeviceDataEntity
import com.talrivan.blepro.utils.StringUtil
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R
import kotlinx.coroutines.launch

class OriginalDataActivity : BaseActivity() {
    companion object {
        const val PLACEHOLDER_FLAG = 0;

    }

    lateinit var binding: ActivityOriginalDataBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the window extend beyond the screen bounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        val rootView =
            layoutInflater.inflate(R.layout.activity_original_data, null, false)
        val container = rootView.findViewById<LinearLayout>(R.id.fl_activity_original_container)
            ?: throw missingView(rootView, R.id.fl_activity_original_container)
        // These two lookups only check that the views exist and keep nothing; a missing view
        // throws.
        rootView.findViewById<TextView>(R.id.tv_quit)
            ?: throw missingView(rootView, R.id.tv_quit)
        rootView.findViewById<RecyclerView>(R.id.rv_original_data)
            ?: throw missingView(rootView, R.id.rv_original_data)
        binding = ActivityOriginalDataBinding(rootView as LinearLayout, container)
        setContentView(binding.root)

        // Any tap on the outer container closes the screen.
        binding.container.setOnClickListener {
            finish()
        }

        // 创建数据集
        val data = listOf(
            TableItem("index", "时间", "电流值", "血糖值"),
        )

        val recyclerView: RecyclerView = findViewById(R.id.rv_original_data) // 获取 RecyclerView 控件
        recyclerView.layoutManager = LinearLayoutManager(this) // 设置列表布局管理器
        val adapter = TableAdapter(data, 4) // 创建自定义适配器对象
        recyclerView.adapter = adapter // 将适配器设置到 RecyclerView 控件中
        // The current sensor's stored readings under the titles: seqNo, time, current, glucose.
        val viewModel = (application as MainApplication).viewModel
        // With no current device the table keeps only its title row.
        val device = viewModel.currentDevice.value ?: return
        lifecycleScope.launch {
            // All stored readings of this user and this sensor, in the order the query returns
            // them.
            val rows = viewModel.repository.daos.queryByPair(device.userId, device.address).map { it as DeviceDataEntity }
            // A new adapter replaces the first one and keeps the title row on top; a glucose of -1
            // shows as blank, any other value with one decimal.
            recyclerView.adapter = TableAdapter(data + rows.map {
                TableItem(it.seqNo.toString(), it.time, it.current.toString(), if (it.data == -1f) "" else StringUtil.floatToString(1, it.data))
            }, 4)
        }
    }

    private fun missingView(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
}
