package app.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import utils.ToastUtil
import com.google.gson.JsonObject
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.GluSettingActivity

/**
 * Confirm of the glucose settings screen's unit dialog (kind 0): with Wi-Fi or cellular, sends the
 * picked unit index ("unit", 1 = mg/dL) as a setting and closes the dialog; offline it only says so.
 */
class DeviceHistory(
    private val activity: GluSettingActivity,
    private val dialog: AlertDialog,
    private val picker: NumberPicker,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
            val unit = JsonObject()
            unit.addProperty("unit", picker.value)
            activity.viewModel.updateSetting(unit)
            dialog.dismiss()
        } else {
            ToastUtil.show(activity, activity.getString(R.string.no_internet))
        }
    }
}
