/*
 * Handles the confirm click of a picker dialog on the disconnect-alert screen; the mode i picks
 * which setting the picker's value updates (0 sound, 1 interval, 2 remind, anything else the
 * disconnect time). Each branch first checks that the active network has Wi-Fi or cellular
 * transport. If it does, the branch wraps the value in a one-property JSON object, passes it to
 * the activity's view model through updateSetting, and dismisses the dialog. Otherwise it
 * dismisses the dialog, shows a network-error toast and sends nothing.
 */
package app.remind

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.remind.RemindDisconnectActivity

/**
 * The dialog and picker belong to the activity's current dialog, and i must match the picker's
 * content, because it decides which JSON key gets the value.
 */
class RemindDisconnectClickListener(
    val remindDisconnectActivity: RemindDisconnectActivity, 
    val alertDialog: AlertDialog,
    val numberPicker: NumberPicker, 
    val i : Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // sound
        if (i == 0) {
            // getNetworkCapabilities returns null when there is no active network, so the safe
            // calls below treat that case as offline.
            val networkInfo = (remindDisconnectActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).run {
                getNetworkCapabilities(activeNetwork)
            }
            // Comparing with true turns a null capabilities object into false, so the error branch
            // runs.
            if (networkInfo?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                networkInfo?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true) {
                val sound = remindDisconnectActivity.state
                // The picker's value is used as an index into the activity's state, so the
                // picker's range must stay within its bounds.
                val soundStr = sound[numberPicker.value]

                val jsonObject = JsonObject()
                jsonObject.addProperty("disconnectSound", soundStr)
                remindDisconnectActivity.viewModel.updateSetting(jsonObject)
                alertDialog.dismiss()
            } else {
                alertDialog.dismiss()

				utils.ToastUtil.show(remindDisconnectActivity, remindDisconnectActivity.getString(R.string.network_error))
            }
        }
        // interval
        else if (i == 1) {
            val networkInfo = (remindDisconnectActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).run {
                getNetworkCapabilities(activeNetwork)
            }
            if (networkInfo?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                networkInfo?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true) {
                // Picker positions map to multiples of three starting at three; for example, value
                // 0 sends 3 and value 4 sends 15.
                val time = (numberPicker.value + 1) * 3
                val jsonObject = JsonObject()
                jsonObject.addProperty("disconnectInterval", time)
                remindDisconnectActivity.viewModel.updateSetting(jsonObject)
                alertDialog.dismiss()
            } else {
                alertDialog.dismiss()

				utils.ToastUtil.show(remindDisconnectActivity, remindDisconnectActivity.getString(R.string.network_error))
            }
        }
        // remind
        else if (i == 2) {
            val networkInfo = (remindDisconnectActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).run {
                getNetworkCapabilities(activeNetwork)
            }
            if (networkInfo?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                networkInfo?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true) {
                // The raw picker position is sent unchanged, so picker index and stored value must
                // agree.
                val times = numberPicker.value
                val jsonObject = JsonObject()
                jsonObject.addProperty("disconnectRemind", times)
                remindDisconnectActivity.viewModel.updateSetting(jsonObject)
                alertDialog.dismiss()
            } else {
                alertDialog.dismiss()

				utils.ToastUtil.show(remindDisconnectActivity, remindDisconnectActivity.getString(R.string.network_error))
            }
        }
        // disconnect
        else {
            val networkInfo = (remindDisconnectActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).run {
                getNetworkCapabilities(activeNetwork)
            }
            if (networkInfo?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                networkInfo?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true) {
                // Uses the same mapping as the interval branch; for example, value 2 sends 9.
                val time = (numberPicker.value + 1) * 3
                val jsonObject = JsonObject()
                jsonObject.addProperty("disconnect", time)
                remindDisconnectActivity.viewModel.updateSetting(jsonObject)
                alertDialog.dismiss()
            } else {
                alertDialog.dismiss()

				utils.ToastUtil.show(remindDisconnectActivity, remindDisconnectActivity.getString(R.string.network_error))
            }
        }
    }

}
