/*
 * Handles each barcode decoded on the QR-code screen. Without an active network that has Wi-Fi or
 * cellular transport, it shows a toast and asks the view for one more decode. With such a network,
 * it pauses the view and checks the text: a 12-character code becomes a device name stored in
 * AppState.scanDeviceName, followed by a true posted on the "com.talrivan.ble.device.scan" bus
 * key. Any other text resumes the view and decodes again. Because decodeSingle delivers a single
 * result, each path that keeps scanning has to call it again.
 */
package app.adapter

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.state.AppState
import com.jeremyliao.liveeventbus.LiveEventBus
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.ScanCodeActivity

class ScanResultCallback(private val activity: ScanCodeActivity) : BarcodeCallback {

    override fun barcodeResult(holder: BarcodeResult) {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        
        // A network with neither Wi-Fi nor cellular transport, for example one that is Ethernet
        // only, counts as disconnected just like having no active network.
        if (null == networkInfo || (!networkInfo.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && !networkInfo.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
            val message: String = activity.getString(R.string.network_disconnect)
            utils.ToastUtil.show(activity, message)
            (activity.binding.primaryView as BarcodeView).decodeSingle(activity.barcodeCallback)
        } else {
            // A null text skips everything below, so the view is neither paused nor asked to
            // decode again.
            val code: String? = holder.text
            code?.let {
                (activity.binding.primaryView as BarcodeView).pause()
                TalrivanBleLog.e(activity.tag, "扫描结果: $code")
                if (null != code && 12 == code.length) {
                    // The device name is built from the last four characters of the serial
                    val snCode: String = code.substring(code.length - 4, code.length)
                    // For example, the code ABCDEFGH1234 gives the name CGM_1234.
                    val name = "CGM_$snCode"
                    AppState.scanDeviceName = name
                    // The name is stored before the post, so observers of this key already find it
                    // in AppState.
                    LiveEventBus.get<Boolean>("com.talrivan.ble.device.scan").post(true)
                } else {
                    // Not a valid serial: restart decoding
                    (activity.binding.primaryView as BarcodeView).resume()
                    (activity.binding.primaryView as BarcodeView).decodeSingle(activity.barcodeCallback)

                    // Text of any length other than 12 lands here, and it is appended after a
                    // colon so the user sees what was read.
                    val message: String = activity.getString(R.string.not_qrcode) + ":" + code
                    utils.ToastUtil.show(activity, message)
                }
            }
        }
    }
}
