/*
 * Shows and edits glucose reminder settings. Four add/reduce buttons and a save button each get a
 * RemindRecordClickListener tagged with its own code, and two observers react to the shared view
 * model's reminder record and unit setting. buildRemindText turns one reminder's type, minute
 * count, threshold and on/off flag into its display line, taking the unit from the current
 * actionTypeInfo.
 */
package com.talrivan.cgm.ui.user.remind

import android.os.Bundle
import android.view.WindowManager
import app.binding.RemindRecordBinding
import app.model.ActionTypeInfo
import app.remind.RemindRecordClickListener
import app.remind.RemindRecordObserver
import app.viewmodel.MainViewModel
import app.viewmodel.ObserverDelegate
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.a_2

/** The glucose unit of user_setting, as this screen names it. */
private val ActionTypeInfo.unitType get() = unit

class RemindRecordActivity : BaseActivity() {

   lateinit var binding: RemindRecordBinding
   lateinit var viewModel: MainViewModel

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      window.setFlags(
         WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
         WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
      )
      binding = RemindRecordBinding.inflate(layoutInflater)

      setContentView(binding.root)

      // Taken from the application rather than created here, so this screen observes the same
      // LiveData as any other code using that view model.
      viewModel = (application as MainApplication).viewModel

      // Codes per button are red add 1, blue add 2, red reduce 3, blue reduce 4 and save 0; each
      // listener receives only the activity and its code.
      binding.redAddButton.setOnClickListener(RemindRecordClickListener(this, 1))
      binding.redReduceButton.setOnClickListener(RemindRecordClickListener(this, 3))
      binding.blueAddButton.setOnClickListener(RemindRecordClickListener(this, 2))
      binding.blueReduceButton.setOnClickListener(RemindRecordClickListener(this, 4))
      binding.saveButton.setOnClickListener(RemindRecordClickListener(this, 0))
      viewModel.remindRecord.observe(this, ObserverDelegate(24, RemindRecordObserver(this, 0)))
      viewModel.actionTypeInfo.observe(this, ObserverDelegate(24, RemindRecordObserver(this, 1)))

   }

   fun buildRemindText(remindType: Int, remindMinute: Int, value: Float, isOpen: Boolean): String {
      var text = ""
      // If no unit setting has arrived yet, this is null and the unit stays mmol/L; a unit of 0
      // selects mg/dL and any other value selects mmol/L.
      val typeInfo = viewModel.actionTypeInfo.value as ActionTypeInfo?
      var unit = getString(R.string.mmol_per_l) // 单位 mmol/L
      if (typeInfo != null) {
         if (typeInfo.unitType == 0) {
            unit = getString(R.string.mg_per_dl) // 单位 mg/dL
         } else {
            unit = getString(R.string.mmol_per_l) // 单位 mmol/L
         }
      }
      if (isOpen) {
         // Types 0 to 2 start with a comparison sign, then the threshold, its unit and a fullwidth
         // comma. For example, type 1 with value 10.0 and mmol/L starts with ">10.0" followed by
         // the unit text. A type outside 0 to 3 returns an empty string.
         when (remindType) {
            DEFAULT_MODE -> {
               val line1 = getString(2131952159)
               val line3 = getString(R.string.minute) // 分钟
               text = a_2.j(StringBuilder("<$value$unit，$line1"), remindMinute, line3)
            }

            1 -> {
               val line1 = getString(2131952159)
               val line3 = getString(R.string.minute) // 分钟
               text = a_2.j(StringBuilder(">$value$unit，$line1"), remindMinute, line3)
            }

            2 -> {
               val line1 = getString(2131952159)
               val line3 = getString(R.string.minute) // 分钟
               text = a_2.j(StringBuilder("<$value$unit，$line1"), remindMinute, line3)
            }

            3 -> {
               val line1 = getString(R.string.minute) // 分钟
               val line3 = getString(2131952159)
               val line4 = getString(R.string.minute) // 分钟
               // The threshold is truncated to whole minutes here, so a value of 30.7 shows as 30.
               text = a_2.j(StringBuilder("蓝牙断开${(value * 1).toInt()}${line1}后提醒，${line3}"), remindMinute, line4)
            }

            else -> {
               // Invalid remindType
            }
         }
      } else {
         text = getString(R.string.off) // 关
      }
      return text
   }

   companion object {
      const val DEFAULT_MODE: Int = 0;
   }
}
