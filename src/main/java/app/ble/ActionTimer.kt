/*
 * Runs a countdown that ticks once a second and, by action, drives a countdown display or handles
 * a timeout for the object that owns it. The first constructor takes a custom duration and the
 * second always runs 30 seconds. On each tick, action 0 publishes the remaining milliseconds to
 * the service's view model, and actions 3 and 4 show the remaining seconds on a disabled send-code
 * view. On finish, action 0 marks warmup done and uploads device status, actions 1, 2 and other
 * values report a connection error, and actions 3 and 4 re-enable the send-code view. Each branch
 * casts context to the type its action expects, so a mismatched pair throws ClassCastException.
 */
package app.ble

import android.content.ContextWrapper
import android.os.CountDownTimer
import android.widget.TextView
import app.bean.DeviceEntity
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.BleHelper
import com.talrivan.cgm.R
import com.talrivan.cgm.service.BleService
import com.talrivan.cgm.ui.connect.ScanBleActivity
import com.talrivan.cgm.ui.device.DeviceFragment
import com.talrivan.cgm.ui.login.LoginActivity
import com.talrivan.cgm.ui.login.PasswordActivity
import com.talrivan.cgm.ui.realtime.RealTimeGluFragment
import app.state.AppState

class ActionTimer: CountDownTimer {
    /**
     * Held as Any so one timer can serve a service, activities and fragments, which share no
     * common type here.
     */
    val context: Any
    // Owner type of context: 0 BleService, 1 ScanBleActivity, 2 DeviceFragment,
    // 3 LoginActivity, 4 PasswordActivity, any other RealTimeGluFragment.
    val action: Int

    /**
     * Only this constructor lets the caller choose the duration; the tick interval is 1000 ms in
     * both constructors.
     */
    constructor(context: ContextWrapper, millisInFuture: Long, action: Int): super(millisInFuture, 1000) {
        this.context = context
        this.action = action
    }

    /**
     * Fragments can be passed here because this constructor does not require a ContextWrapper.
     */
    constructor(context: Any, action: Int): super(30 * 1000, 1000) {
        this.context = context
        this.action = action
    }

    override fun onTick(millisUntilFinished: Long) {
        when (action) {
           0 -> onWarmup(millisUntilFinished)
           1 -> onRefresh(millisUntilFinished)
           2 -> onSync(millisUntilFinished)
           3 -> {
               // Integer division truncates, so 29,998 ms left shows as 29.
               val second = millisUntilFinished / 1000
               ((context as LoginActivity).binding.sendCodeView as TextView).let {
                   it.text = "$second${context.getString(R.string.second)}"
                   it.setTextColor(context.getColor(R.color.grey))
                   // The view stays disabled until onFinish re-enables it, which blocks requesting
                   // another code during the countdown.
                   it.isEnabled = false
               }
           }
            4 -> {
                val second = millisUntilFinished / 1000
                ((context as PasswordActivity).binding.sendCodeView as TextView).let {
                    it.text = "$second${context.getString(R.string.second)}"
                    it.setTextColor(context.getColor(R.color.grey))
                    it.isEnabled = false
                }
            }
            else -> {}
        }
    }

    override fun onFinish() {
        when (action) {
            0 -> {
                AppState.warmupDone = true
                (context as BleService).viewModel.let {
                    // Posting 0 tells observers of the countdown that no warmup time is left.
                    it.warmupCountdown.postValue(0L)
                    it.setStatus(AppState.readyStatus)
                    // If no device is current, only the countdown and status change and nothing is
                    // uploaded.
                    val value = it.currentDevice.value as DeviceEntity?
                    if (value != null) {
                        // The status is written into the shared entity first and then read back
                        // into the JSON body, so the uploaded value matches the one in memory.
                        value.statusState = 2
                        val device = JsonObject().apply {
                            addProperty("id", value.deviceId)
                            addProperty("status", value.statusState)
                            addProperty("activeTime", value.activateTimestamp)
                            addProperty("lastTime", value.lastTimestamp)
                        }
                        it.uploadStatus(value, device)
                    }
                }
            }
            // For the fragment, activity and default branches, reaching onFinish means the timer
            // ran out without being cancelled, and that is handled as a connect error.
            2 -> {
                (context as DeviceFragment).let {
                    utils.ToastUtil.show(it.requireContext(), it.requireActivity().getString(R.string.connect_err))
                    it.loadingDialog?.closeDialog()
                }
            }
            1 -> {
                (context as ScanBleActivity).let {
                    utils.ToastUtil.show(it, it.getString(R.string.connect_err))
                    it.dialog?.closeDialog()
                    // Posts true on the scan event key, while the default branch posts false on
                    // the same key.
                    LiveEventBus.get<Boolean>("com.talrivan.ble.device.scan").post(true)
                }
            }
            3 -> {
                ((context as LoginActivity).binding.sendCodeView as TextView).let {
                    it.text = context.getString(R.string.get_s)
                    it.setTextColor(context.getColor(R.color.black))
                    it.isEnabled = true
                }
            }
            4 -> {
                ((context as PasswordActivity).binding.sendCodeView as TextView).let {
                    it.text = context.getString(R.string.get_s)
                    it.setTextColor(context.getColor(R.color.black))
                    it.isEnabled = true
                }
            }
            else -> {
                (context as RealTimeGluFragment).let {
                    utils.ToastUtil.show(it.requireActivity(), it.requireActivity().getString(R.string.connect_err))
                    // The BLE link is dropped before the scan event is posted and the status may
                    // be marked as failed.
                    BleHelper.bleHelper.disconnect()
                    LiveEventBus.get<Boolean>("com.talrivan.ble.device.scan").post(false)
                    // Only a pending status becomes failed, so any other status reached in the
                    // meantime is left as it is.
                    if (AppState.currentStatus == AppState.pendingStatus) {
                        it.viewModel.setStatus(AppState.failedStatus)
                    }
                }
            }
        }
    }

    /**
     * Sends raw milliseconds, so converting them for display is up to the observers.
     */
    private fun onWarmup(millisUntilFinished: Long) {
        (context as BleService).viewModel.warmupCountdown.postValue(millisUntilFinished)
    }

    private fun onRefresh(millisUntilFinished: Long) {

    }

    private fun onSync(millisUntilFinished: Long) {
    }

}
