/*
 * Click handler for the serial-entry screen; kind 0 closes the screen and any other kind submits
 * the typed serial. Submitting first requires an active network with Wi-Fi or cellular transport,
 * then exactly 12 characters in contentView. A valid entry is reduced to a CGM_ name built from
 * its last four characters. That name is stored in AppState.snDeviceName and announced by posting
 * true on the same "com.talrivan.ble.device.scan" key that the QR scanner uses.
 */
package app.adapter

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import app.state.AppState
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.ScanSnActivity

class ScanSnClickListener(val activity: ScanSnActivity, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        val binding = activity
        when (kind) {
            0 -> {
                binding.finish()
            }
            else -> {
                val connectivityManager = binding.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val capabilities : NetworkCapabilities? = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                // A null result, meaning there is no active network, falls through to the run
                // block and gives the same disconnect toast.
                capabilities?.let {
                    if (it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        val inputText: String = (binding.binding.contentView as EditText).text.toString()
                        // An empty entry also fails the length test; for example, 11 or 13
                        // characters both show the input hint.
                        if (inputText.isEmpty() || 12 != inputText.length) {
                            val message: String = binding.getString(R.string.input_sensor_correct)
                            utils.ToastUtil.show(binding, message)
                        } else {
                            // The device name is built from the last four characters of the serial
                            val code: String = inputText.substring(inputText.length - 4, inputText.length)
                            // For example, the input ABCDEFGH0A1B gives CGM_0A1B.
                            val name = "CGM_$code"
                            // This path writes snDeviceName, whereas the QR path writes
                            // scanDeviceName, yet both post the same event.
                            AppState.snDeviceName = name
                            LiveEventBus.get<Boolean>("com.talrivan.ble.device.scan").post(true)
                        }
                    } else {
                        utils.ToastUtil.show(binding, binding.getString(R.string.network_disconnect))
                    }
                } ?: run {
                    utils.ToastUtil.show(binding, binding.getString(R.string.network_disconnect))
                }
            }
        }
    }
}
