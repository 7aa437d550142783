/*
 * Guides the user through settings that keep the app running in the background. Four items get a
 * KeepAliveClickListener with codes 0 to 3, and each onResume re-queries the system so the two
 * status icons and texts match the current state. Battery optimization counts as done when the app
 * is exempt from it. Background running counts as done when neither the general power saver nor a
 * manufacturer-specific saver setting reports a restriction.
 */
package com.talrivan.cgm.ui.user.setting

import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.WindowManager
import app.binding.KeepAliveBinding
import app.callback.KeepAliveClickListener
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.R

class KeepAliveActivity : BaseActivity() {

   lateinit var binding: KeepAliveBinding

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      window.setFlags(
         WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
         WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
      )
      binding = KeepAliveBinding.inflate(layoutInflater)

      setContentView(binding.root)

      binding.mainSettingItem.setOnClickListener(KeepAliveClickListener(this, 0))
      binding.batteryOptimizationItem.setOnClickListener(KeepAliveClickListener(this, 1))
      binding.backgroundRestrictedText.setOnClickListener(KeepAliveClickListener(this, 2))
      binding.backButton.setOnClickListener(KeepAliveClickListener(this, 3))
   }

   /**
    * Re-queried on every resume because the user may have changed these settings in system screens
    * opened from this page and then returned.
    */
   override fun onResume() {
      super.onResume()
      // 切换到页面时重新取数据填充
      if (isBatteryOptimizationIgnored()) {
         binding.batteryOptimizationIcon.setBackgroundDrawable(getDrawable(R.drawable.icon_complete))
      } else {
         binding.batteryOptimizationIcon.setBackgroundDrawable(getDrawable(R.drawable.icon_keep_alive3))
      }

      if (isBackgroundRestricted()) {
         binding.backgroundRestrictedIcon.setBackgroundDrawable(getDrawable(R.drawable.icon_keep_alive3))
      } else {
         binding.backgroundRestrictedIcon.setBackgroundDrawable(getDrawable(R.drawable.icon_complete))
      }

      // Both checks run again here, so the system is queried twice per resume. The wording is
      // inverted for the second line, since a restriction means the setting is not yet in place.
      binding.batteryOptimizationText.setText(if (isBatteryOptimizationIgnored()) getString(R.string.has_been_enabled) else getString(R.string.not_have_been_enabled))
      binding.backgroundRestrictedText.setText(if (isBackgroundRestricted()) getString(R.string.not_have_been_enabled) else getString(R.string.has_been_enabled))
   }

   fun isBatteryOptimizationIgnored(): Boolean {
      val pm = getSystemService(POWER_SERVICE) as PowerManager
      return pm.isIgnoringBatteryOptimizations(this.packageName)
   }

   // 判断后台运行是否受限
   fun isBackgroundRestricted(): Boolean {
      val powerManager = this.getSystemService(POWER_SERVICE) as PowerManager
      var isRestrict = powerManager.isPowerSaveMode // 通用判断

      if (!isRestrict) {
         if (Build.MANUFACTURER.equals("xiaomi", true)) {
            try {
               run {
                  // Without a default, this read throws when the setting does not exist, and the
                  // empty catch then leaves isRestrict false.
                  if (Settings.System.getInt(this.contentResolver, "POWER_SAVE_MODE_OPEN") == 1) {
                     isRestrict = true
                  }
               }
            } catch (e: Exception) {
            }
         }

         if (Build.MANUFACTURER.equals("huawei", true)
            || Build.MANUFACTURER.equals("honor", true) && Settings.System.getInt(
               this.contentResolver, "SmartModeStatus",
               1
            ) == 4
         ) {
            isRestrict = true
         }
      }

      return isRestrict
   }

   companion object {
      const val DEFAULT_MODE: Int = 0;
   }
}
