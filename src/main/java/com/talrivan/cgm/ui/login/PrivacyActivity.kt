package com.talrivan.cgm.ui.login

import android.os.Bundle
import app.databinding.ActivityPrivacyBinding
import app.viewmodel.ClickAction
import com.talrivan.cgm.BaseActivity

/**
 * Shows an agreement page (extras: "type", and "url", the page the server names); back closes it.
 */
class PrivacyActivity : BaseActivity() {
    lateinit var binding: ActivityPrivacyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backView.setOnClickListener(ClickAction(this, 6))
        val url = intent.getStringExtra("url")
        if (url != null) {
            binding.webView.loadUrl(url)
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
