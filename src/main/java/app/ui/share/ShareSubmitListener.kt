/*
 * Checks a submit tap in the share dialog. It first needs a network that reports Wi-Fi or cellular
 * transport, then needs the share switch to be on, then at least one of the four checkboxes
 * ticked. Without a usable network it closes the dialog and asks the user to connect. A failed
 * switch or checkbox check keeps the dialog open and shows a toast. Passing every check only
 * dismisses the dialog.
 */
package app.ui.share

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.CheckBox
import android.widget.Switch

import androidx.appcompat.app.AlertDialog

import utils.ToastUtil
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.user.share.ShareActivity

class ShareSubmitListener(private val activity: ShareActivity, private val shareSwitch: Switch, private val checkBox1: CheckBox, private val checkBox2: CheckBox, private val checkBox3: CheckBox, private val checkBox4: CheckBox, private val dialog: AlertDialog) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        with(activity) {
            //检查网络状态
            @Suppress("DEPRECATION")
            val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            @Suppress("DEPRECATION")
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            // Capabilities are null when there is no active network, so the click ends here.
            if (capabilities == null) {
                dialog.dismiss()
                ToastUtil.show(this, getString(R.string.text_common_connect_network_first))
                return
            } else {
                // A network with only some other transport, such as Ethernet, falls to the else
                // branch and is treated as not connected.
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR)
                ) {
                    if (shareSwitch.isChecked) {
                        if (checkBox1.isChecked || checkBox2.isChecked || checkBox3.isChecked || checkBox4.isChecked) {
                            dialog.dismiss()
                        } else ToastUtil.show(this, getString(R.string.text_share_must_share_one))
                    } else ToastUtil.show(this, getString(R.string.text_share_must_open_before_share))
                } else {
                    dialog.dismiss()
                    ToastUtil.show(this, getString(R.string.text_common_connect_network_first))
                }
            }
        }
    }
}
