/*
 * Commits one high-alarm setting chosen in a picker dialog. Each mode checks connectivity at tap
 * time. When connected, it puts one property into a JsonObject, hands it to
 * activity.viewModel.updateSetting and dismisses the dialog. Mode 0 sends the label at the picked
 * index, mode 1 sends minutes derived from the index, and any other mode sends the raw index.
 */
package app.remind

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import app.state.AppState
import com.google.gson.JsonObject
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.remind.RemindHighActivity

// Saves the picked value when online; otherwise closes the dialog and shows a network error
class RemindHighSaveListener(private val activity: RemindHighActivity, private val dialog: AlertDialog, private val picker: NumberPicker, private val mode: Int) : View.OnClickListener {

    /**
     * The same connectivity check runs in each branch, so a network lost after the dialog opened
     * is caught at the moment of confirming.
     */
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = connectivityManager.activeNetwork
                val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                // True for a Wi-Fi or a cellular transport. With no active network the
                // capabilities are null, the ?. calls yield null, and == true counts that as
                // offline.
                val isWiFiConnected =
                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true || networkCapabilities?.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR
                    ) == true


                if (isWiFiConnected) {
                    val json = JsonObject()
                    // Sends the label text, not the index, so activity.state must have an entry at
                    // picker.value.
                    json.addProperty("highSound", activity.state[picker.value])
                    activity.viewModel.updateSetting(json)
                    dialog.dismiss()
                }else{
                    // Offline, the dialog closes first and a toast shows the networkerror string;
                    // nothing is sent.
                    dialog.dismiss()
                    utils.ToastUtil.show(activity, activity.getString(R.string.networkerror))
                }
            }


            1 -> {
                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = connectivityManager.activeNetwork
                val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                val isWiFiConnected =
                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true || networkCapabilities?.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR
                    ) == true


                if (isWiFiConnected) {
                    // The index becomes minutes in steps of 3: index 4 gives (4+1)*3 = 15.
                    val highValue = (picker.value+1)*3
                    val json = JsonObject()
                    json.addProperty("highInterval", highValue)
                    // lastHighAlarmTime is reset to 0L before the new interval is sent.
                    AppState.lastHighAlarmTime = 0L
                    activity.viewModel.updateSetting(json)
                    dialog.dismiss()
                }else{
                    dialog.dismiss()
                    utils.ToastUtil.show(activity, activity.getString(R.string.networkerror))
                }
            }


            else -> {
                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = connectivityManager.activeNetwork
                val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                val isWiFiConnected =
                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true || networkCapabilities?.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR
                    ) == true


                if (isWiFiConnected) {
                    val json = JsonObject()
                    // highRemind gets the picker index itself, so the first entry sends 0.
                    json.addProperty("highRemind", picker.value)
                    activity.viewModel.updateSetting(json)
                    dialog.dismiss()
                }else{
                    dialog.dismiss()
                    utils.ToastUtil.show(activity, activity.getString(R.string.networkerror))
                }
            }


        }

    }
}
