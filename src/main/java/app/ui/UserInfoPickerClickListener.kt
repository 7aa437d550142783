/*
 * Handles the confirm tap of a UserInfoActivity NumberPicker dialog. When Wi-Fi or cellular is
 * available it sends one field, named by type, holding the picker's current value to
 * activity.viewModel.updateUserInfo. Offline it shows no_internet through ToastUtil instead. Type
 * 0 sends height and any type above 1 sends weight, both as Float, while type 1 sends gender as an
 * integer; the dialog is dismissed afterwards in every case.
 */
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
import com.talrivan.cgm.ui.user.UserInfoActivity

/**
 * picker is the dialog's own NumberPicker, read only at tap time, so whatever value is showing
 * when confirm is pressed is what gets sent.
 */
class UserInfoPickerClickListener(private val activity: UserInfoActivity,private val dialog: AlertDialog,private val picker: NumberPicker,private val type:Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(type){
            0->{
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))){
                    val height = JsonObject()
                    // The picker value is sent as is, only widened to Float: a value of 170 goes
                    // out as 170.0, with no lookup through any displayed labels.
                    height.addProperty("height", picker.value.toFloat())
                    activity.viewModel.updateUserInfo(height)
                }else {
                    ToastUtil.show(activity, activity.getString(R.string.no_internet))
                }
            }
            1->{
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))){
                    val gender = JsonObject()
                    // Gender stays an integer, so the raw picker value, for example 0 or 1, is
                    // what the update receives.
                    gender.addProperty("gender", picker.value)
                    activity.viewModel.updateUserInfo(gender)
                }else {
                    ToastUtil.show(activity, activity.getString(R.string.no_internet))
                }
            }
            else->{
                // Every type other than 0 and 1 lands here and is treated as weight.
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))){
                    val weight = JsonObject()
                    // Weight, like height, is the bare picker value as Float, so a value of 65 is
                    // sent as 65.0.
                    weight.addProperty("weight", picker.value.toFloat())
                    activity.viewModel.updateUserInfo(weight)
                }else {
                    ToastUtil.show(activity, activity.getString(R.string.no_internet))
                }
            }
        }
        // Dismissal follows both branches, so an offline confirm also closes the picker without
        // keeping the choice.
        dialog.dismiss()
    }
}
