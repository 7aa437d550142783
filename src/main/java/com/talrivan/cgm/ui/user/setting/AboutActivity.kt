/*
 * Shows the app's about screen. A back button and three document items each get an
 * AboutClickListener tagged with its own code, and the version label is set to a fixed string. A
 * UiStateObserver watches the shared view model's debugState for as long as this activity lives.
 */
package com.talrivan.cgm.ui.user.setting

import android.os.Bundle
import android.view.WindowManager
import app.adapter.ObserverWrapper
import app.binding.AboutBinding
import app.callback.AboutClickListener
import app.listeners.UiStateObserver
import app.viewmodel.MainViewModel
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication

class AboutActivity : BaseActivity() {

   var lastClickTime: Long = 0L
   var clickCount = 0
   val CLICK_INTERVAL = 500L

   lateinit var binding: AboutBinding
   lateinit var viewModel: MainViewModel

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      window.setFlags(
         WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
         WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
      )
      binding = AboutBinding.inflate(layoutInflater)

      setContentView(binding.root)

      // Must be assigned before the observe call below, which reads it through the lateinit field.
      viewModel = (application as MainApplication).viewModel



      binding.backButton.setOnClickListener(AboutClickListener(this, 0))

      binding.versionText.text = "V1.0.0.6"
      binding.userAgreementItem.setOnClickListener(AboutClickListener(this, 1))
      binding.privacyPolicyItem.setOnClickListener(AboutClickListener(this, 2))
      binding.disclaimerItem.setOnClickListener(AboutClickListener(this, 3))
      viewModel.debugState.observe(this, ObserverWrapper(16, UiStateObserver(this, 12)))
   }

   companion object {
      const val DEFAULT_MODE: Int = 0;
   }
}
