/*
 * Sends one low-remind picker choice, chosen by mode: 0 sends the sound label, 1 the interval, and
 * 2 or any other value the remind index. Every branch first checks the active network. With Wi-Fi
 * or cellular transport, it passes a one-property JsonObject to activity.viewModel.updateSetting
 * and then dismisses the dialog. Otherwise it dismisses and shows a toast without sending
 * anything.
 */
package app.remind

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.NumberPicker
import app.state.AppState
import com.google.gson.JsonObject
import com.talrivan.cgm.ui.user.remind.RemindLowActivity

/**
 * The picker is read at click time, so its value is the user's final selection.
 */
class RemindLowSaveClickListener(
    val activity: RemindLowActivity,
    val dialog: androidx.appcompat.app.AlertDialog,
    val picker: NumberPicker,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> { // save the remind sound
                val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val caps = cm.getNetworkCapabilities(cm.activeNetwork)
                // A null caps, or a network with neither Wi-Fi nor cellular transport (for example
                // Ethernet only), counts as offline.
                if (caps != null && (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                    val param = JsonObject()
                    param.addProperty("lowSound", activity.state[picker.value])
                    activity.viewModel.updateSetting(param)
                    dialog.dismiss()
                } else {
                    dialog.dismiss()
                    utils.ToastUtil.show(activity, activity.getString(2131952093))
                }
            }

            1 -> { // save the remind interval
                val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val caps = cm.getNetworkCapabilities(cm.activeNetwork)
                if (caps != null && (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                    // This inverts the label formula: index 0 gives 3, index 4 gives 15 and index
                    // 19 gives 60.
                    val intervalMinutes = (picker.value + 1) * 3
                    val param = JsonObject()
                    param.addProperty("lowInterval", intervalMinutes)
                    // Only the interval save clears the shared AppState.lastLowAlarmTime, and it
                    // does so before updateSetting is called.
                    AppState.lastLowAlarmTime = 0L
                    activity.viewModel.updateSetting(param)
                    dialog.dismiss()
                } else {
                    dialog.dismiss()
                    utils.ToastUtil.show(activity, activity.getString(2131952093))
                }
            }

            else -> { // save the remind mode
                val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val caps = cm.getNetworkCapabilities(cm.activeNetwork)
                if (caps != null && (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                    val param = JsonObject()
                    // The raw index 0..2 is sent, matching the position in presenter.value that
                    // the dialog listed.
                    param.addProperty("lowRemind", picker.value)
                    activity.viewModel.updateSetting(param)
                    dialog.dismiss()
                } else {
                    // When offline, the dialog still closes and the chosen value is not sent.
                    dialog.dismiss()
                    utils.ToastUtil.show(activity, activity.getString(2131952093))
                }
            }
        }
    }
}
