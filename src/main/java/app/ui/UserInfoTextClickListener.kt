/*
 * Handles the confirm tap of a UserInfoActivity text-entry dialog. It takes the EditText's current
 * text and, when Wi-Fi or cellular is available, sends it to activity.viewModel.updateUserInfo as
 * a JSON object with one key. The key depends on type: 0 writes realName, 1 writes nickName and
 * any other value writes idCardNo. Without such a network it shows no_internet through ToastUtil,
 * and in both cases the dialog is dismissed afterwards.
 */
package app.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import utils.ToastUtil
import com.google.gson.JsonObject
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.UserInfoActivity

/**
 * editText is read only when confirm is tapped, so edits made up to that moment are included.
 */
class UserInfoTextClickListener(private val activity: UserInfoActivity, private val dialog: AlertDialog, private val editText: EditText, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                // Only Wi-Fi or cellular counts as online. With no active network the capabilities
                // are null, and the no_internet message goes to ToastUtil.show instead of sending.
                if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                    val realname = JsonObject()
                    // The text is sent exactly as typed: no trimming or validation happens here,
                    // so an empty field sends an empty string and surrounding spaces are kept.
                    realname.addProperty("realName", editText.text.toString())
                    activity.viewModel.updateUserInfo(realname)
                }else{
                    ToastUtil.show(activity, activity.getString(R.string.no_internet))
                }
            }
            1 -> {
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                    val nickname = JsonObject()
                    // The nickname is sent just like the real name: raw text under the nickName
                    // key.
                    nickname.addProperty("nickName", editText.text.toString())
                    activity.viewModel.updateUserInfo(nickname)
                }else{
                    ToastUtil.show(activity, activity.getString(R.string.no_internet))
                }
            }
            else -> {
                // Every type other than 0 and 1 is treated as the ID card number.
                val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                    val idCard = JsonObject()
                    // The number is kept as a string property, so leading zeros and any non-digit
                    // characters reach the update unchanged.
                    idCard.addProperty("idCardNo", editText.text.toString())
                    activity.viewModel.updateUserInfo(idCard)
                }else{
                    ToastUtil.show(activity, activity.getString(R.string.no_internet))
                }
            }
        }
        // Runs after both branches, so going offline closes the dialog and the typed text is not
        // kept.
        dialog.dismiss()
    }
}
