/*
 * Reacts to values observed on the serial-entry screen, with kind choosing how each value is read:
 * kind 0 as an Int connection state, kind 1 as a Bluetooth device, and any other kind as a
 * Boolean. Each branch drives the activity's submitTask and scanTask timers and its shared
 * dialogBinding. The first branch that needs a loading dialog creates a LoadingDialog and stores
 * it on the activity, and later calls reuse it with a new message.
 */
package app.adapter

import androidx.lifecycle.Observer
import app.binding.LoadingDialog
import com.talrivan.blepro.Bluetooth
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.ScanSnActivity

class ConnectStateObserver(val activity: ScanSnActivity, val kind: Int) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        val binding = activity
        when (kind) {
            0 -> {
                // A null state, or any value other than 5, leaves the timers, the dialog and the
                // screen untouched.
                val state : Int? = data as Int?
                // State 5 stops both timers and closes the screen
                state?.takeIf { it == 5 }?.let {
                    binding.submitTask.cancel()
                    binding.scanTask.cancel()
                    binding.dialogBinding?.dismissLoading()
                    binding.finish()
                }
            }
            1 -> {
                val device : Bluetooth? = data as Bluetooth?
                activity.submitTask.cancel()

                // Cancelling before start makes the scan countdown begin again from its full
                // length on every emitted device.
                val scanTimer = activity.scanTask
                scanTimer.cancel()
                scanTimer.start()

                val message: String = binding.getString(R.string.download_data_from_device)
                // Shows the message on the existing dialog; if there is none, creates one, shows
                // it and stores it on the activity so the next branch reuses it.
                activity.dialogBinding?.let {
                    it.showLoading(message)
                } ?: run {
                    activity.dialogBinding = LoadingDialog(activity).let {
                        it.showLoading(message)
                        it
                    }
                }
            }
            else -> {
                // Unlike the other branches this cast is non-nullable, so a null value throws
                // here; false does nothing.
                val isCheck : Boolean = data as Boolean
                isCheck.takeIf { it == true }?.let {
                    activity.submitTask.cancel()
                    activity.submitTask.start()

                    val message: String = binding.getString(R.string.download_sensor_info)
                    activity.dialogBinding?.let {
                        it.showLoading(message)
                    } ?: run {
                        activity.dialogBinding = LoadingDialog(activity).let {
                            it.showLoading(message)
                            it
                        }
                    }
                }
            }
        }
    }
}
