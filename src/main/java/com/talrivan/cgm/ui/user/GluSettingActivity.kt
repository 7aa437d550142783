/*
 * Shows the glucose settings screen. Each clickable layout gets a GluSettingClickListener that
 * differs only by its integer, and the activity observes userInfo and actionTypeInfo on the
 * application-wide view model while it is active. formatThreshold turns a threshold and a
 * frequency into row text and reads the unit from actionTypeInfo when it is called, so it must run
 * after onCreate has set viewModel.
 */
package com.talrivan.cgm.ui.user

import app.binding.GluSettingBinding
import app.viewmodel.MainViewModel
import app.viewmodel.ObserverDelegate
import app.ui.GluSettingClickListener
import app.ui.SettingsUpdateCallback
import app.callback.ActivityCallbackListener
import app.model.ActionTypeInfo
import android.os.Bundle
import android.view.WindowManager
import com.talrivan.cgm.BaseActivity
import com.talrivan.cgm.MainApplication
import com.talrivan.cgm.R

class GluSettingActivity : BaseActivity() {
    companion object {
        const val NONE = 0
    }

    lateinit var binding: GluSettingBinding

    val lazyViewModel = lazy(ActivityCallbackListener(this, 5))


    lateinit var viewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        binding = app.binding.GluSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Taken from the application, so UserFragment reads this same instance and sees the same
        // data.
        viewModel = (application as MainApplication).viewModel

        binding.backLayout.setOnClickListener(GluSettingClickListener(this,0))
        binding.rangeLayout.setOnClickListener(GluSettingClickListener(this,1))
        binding.alertLayout.setOnClickListener(GluSettingClickListener(this,2))
        binding.highLayout.setOnClickListener(GluSettingClickListener(this,3))
        binding.lowLayout.setOnClickListener(GluSettingClickListener(this,4))
        binding.unitLayout.setOnClickListener(GluSettingClickListener(this,6))
        binding.targetLayout.setOnClickListener(GluSettingClickListener(this,5))

        viewModel.userInfo.observe(this, ObserverDelegate(9,SettingsUpdateCallback(this,0)))
        viewModel.actionTypeInfo.observe(this, ObserverDelegate(9,SettingsUpdateCallback(this,1)))
    }

    /**
     * Unit 1 in the current actionTypeInfo selects mg/dL and truncates the threshold to an
     * integer, so 180.7 becomes "180". Any other unit, or no value yet, selects mmol/L and keeps
     * Float.toString, so 3.9 stays "3.9". Only left rows depend on index; right rows always return
     * the time string.
     */
    fun formatThreshold(index: Int, frequency: Int, threshold: Float, isLeft: Boolean): String {
        var sb: String
        var unit= getString(R.string.str_mmol_l)
        val data=viewModel.actionTypeInfo.value as ActionTypeInfo?

        if(data?.unit==1){
            unit= getString(R.string.str_mg_dl)
            sb=threshold.toInt().toString()
        }else{
            sb=threshold.toString()
        }
        if (isLeft) {
            return when (index) {
                0, 2 -> {
                    // Threshold 3.9 in mmol/L with frequency 15 gives "<3.9", then the unit,
                    // "，15", the frequency text and "/次". Index 1 differs only by starting with
                    // ">".
                    sb= "<$sb$unit，$frequency${getString(R.string.str_frequency_e)}"
                    return sb+"/次"
                }

                1 -> {

                    sb= ">$sb$unit，$frequency${getString(R.string.str_frequency_e)}"
                    return sb+"/次"
                }
                3->{
                    // Replaces the text built above, so this row shows a truncated number with no
                    // unit in both unit modes.
                    sb=threshold.toInt().toString()
                    return sb+getString(R.string.str_frequency_e)+"后，$frequency${getString(R.string.str_frequency_e)}"+"/次"
                }

                else -> {""}
            }
        } else {
            return when (index) {

                else -> {

                    sb=getString(R.string.str_time_e)
                    return sb
                }
            }
        }

        }

    }
