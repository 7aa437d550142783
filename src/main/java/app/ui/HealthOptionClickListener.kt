/*
 * Handles the confirm tap of a checkbox dialog on the health screen. It runs only when the device
 * has a Wi-Fi or cellular network. In that case it reads the ids of the checked items from the
 * activity's checkBoxAdapter, joins them with commas and passes a one-field JSON object to
 * activity.viewModel.updateUserInfo; otherwise it shows the no_internet string through ToastUtil.
 * Mode 0 writes the ids under treatmentMethod and any other mode under complications, and the
 * dialog closes either way.
 */
package app.ui

import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.UserHealthActivity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.appcompat.app.AlertDialog
import utils.ToastUtil
import com.google.gson.JsonObject

/**
 * HealthPickerClickListener passes mode 0 from its treatment-method grid and mode 1 from its
 * complications grid, so mode must match the list that filled checkBoxAdapter.
 */
class HealthOptionClickListener(private val activity: UserHealthActivity, private val dialog: AlertDialog, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(mode){
            0->{
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                // Networks carrying neither transport flag, such as Ethernet, go to the toast
                // branch just like having no network at all.
                if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                    val otherDiseases = JsonObject()
                    // Only item ids are stored, not labels: checked items with ids 0, 2 and 3
                    // become "0,2,3", and with nothing checked an empty string is sent.
                    val selectedData = activity.checkBoxAdapter.getCheckedItems().map { it.itemId }
                    otherDiseases.addProperty("treatmentMethod", selectedData.joinToString(","))
                    activity.viewModel.updateUserInfo(otherDiseases)
                }else{
                    ToastUtil.show(activity, activity.getString(R.string.no_internet))
                }
            }
            else->{
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))){
                    val otherDiseases = JsonObject()
                    val selectedData: List<Int> = activity.checkBoxAdapter.getCheckedItems().map { it.itemId }
                    otherDiseases.addProperty("complications", selectedData.joinToString(","))
                    activity.viewModel.updateUserInfo(otherDiseases)
                } else {
                    ToastUtil.show(activity, activity.getString(R.string.no_internet))
                }
            }
        }
        // Runs after both branches, so an offline tap also closes the dialog and the selection is
        // not kept.
        dialog.dismiss()
    }
}
