/*
 * Shows the bind-error screen edge to edge and wires its action text and back area to
 * BindErrorClickListener with codes 0 and 1.
 */
package com.talrivan.cgm.ui.connect

import android.os.Bundle
import android.view.WindowManager
import app.adapter.BindErrorClickListener
import app.binding.ActivityBindErrorBinding
import com.talrivan.cgm.BaseActivity

class BindErrorActivity : BaseActivity() {
    lateinit var binding: ActivityBindErrorBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        binding = ActivityBindErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.actionText.setOnClickListener(BindErrorClickListener(this@BindErrorActivity, 0))
        binding.backLayout.setOnClickListener(BindErrorClickListener(this@BindErrorActivity, 1))
    }
}
