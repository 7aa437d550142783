/*
 * Shows a screen whose layouts and text view each get a MaskClickListener with its own index, 0 to
 * 4, and initializes the shared view model. If AuthPrefs holds true under a key built from the
 * current user's id, it opens MainActivity at once and finishes itself.
 */
package com.talrivan.cgm

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.WindowManager
import app.databinding.ActivityMaskBinding
import app.viewmodel.MaskClickListener
import app.viewmodel.MainViewModel

class MaskActivity : BaseActivity() {
    lateinit var viewModel: MainViewModel

    private lateinit var binding: ActivityMaskBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        // 使用ViewBinding
        binding = ActivityMaskBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The indexes do not follow the view names: layout2 gets 2, layout3 gets 3 is not the
        // case, and layout1 gets 3.
        binding.layout.setOnClickListener(MaskClickListener(this, 0))
        binding.layout2.setOnClickListener(MaskClickListener(this, 1))
        binding.layout3.setOnClickListener(MaskClickListener(this, 2))
        binding.layout1.setOnClickListener(MaskClickListener(this, 3))
        binding.textView.setOnClickListener(MaskClickListener(this, 4))

        // The click listeners above are already attached when initialize runs on the shared view
        // model.
        viewModel = (application as MainApplication).viewModel
        //自定义监听在initialize前绑定
        viewModel.initialize()

        //读取是否设置标识
        val sharedPreferences: SharedPreferences = getSharedPreferences("AuthPrefs", Context.MODE_PRIVATE)
        // The key is built from the user id, for example cgm_42. With no user info the template
        // gives cgm_null, and the false default keeps the user on this screen.
        if (sharedPreferences.getBoolean("cgm_${viewModel.userInfo.value?.userId}", false)){
            this.startActivity(Intent(this, MainActivity::class.java))
            // Finishing removes this screen from the back stack, so back from MainActivity does
            // not return here.
            finish()
        }
    }

    companion object {
        const val requestCode = 0
    }
}
