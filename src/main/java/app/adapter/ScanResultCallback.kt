package app.adapter

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.scan.ScanResultHolder
import app.scan.ScanResultListener
import app.state.AppState
import com.jeremyliao.liveeventbus.LiveEventBus
import com.journeyapps.barcodescanner.BarcodeView
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.ScanCodeActivity

class ScanResultCallback(private val activity: ScanCodeActivity) : ScanResultListener {

    override fun onScanResult(holder: ScanResultHolder) {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        
        // A null capabilities object, or a network with neither Wi-Fi nor cellular transport,
        // counts as offline. The scan result is then dropped without being read.
        if (null == networkInfo || (!networkInfo.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && !networkInfo.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
            val message: String = activity.getString(R.string.network_disconnect)
            com.bumptech.glide.d_2.K(activity, message)
        } else {
            val code: String? = holder.result.text
            // A null text does nothing, and the view is left as it is.
            code?.let {
                (activity.binding.primaryView as BarcodeView).g()
                TalrivanBleLog.e(activity.tag, "扫描结果: $code")
                // Only a 12-character code is accepted. Any other length re-arms the barcode view
                // and shows the raw code after the not_qrcode text.
                if (null != code && 12 == code.length) {
                    // The device name is built from the last four characters of the serial
                    val snCode: String = code.substring(code.length - 4, code.length)
                    val name = "CGM_$snCode"
                    AppState.scanDeviceName = name
                    // The name is stored in AppState before the event is posted.
                    LiveEventBus.get("com.talrivan.ble.device.scan").post(true)
                } else {
                    // Not a valid serial: restart decoding
                    (activity.binding.primaryView as BarcodeView).c()
                    (activity.binding.primaryView as BarcodeView).let { barcodeView ->
                        barcodeView.D = 3
                        barcodeView.I = activity.barcodeCallback
                        barcodeView.h()
                    }

                    val message: String = activity.getString(R.string.not_qrcode) + ":" + code
                    com.bumptech.glide.d_2.K(activity, message)
                }
            }
        }
    }
}
