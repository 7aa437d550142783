/*
 * Runs a thirty-second countdown whose finish behaviour depends on type. Ticks go to empty
 * handlers, so only onFinish has any effect. For type 0 the timeout means no device was found: the
 * dialog is dismissed, BLE is disconnected through BleHelper and BindErrorActivity opens. For any
 * other type it means no QR code was read, and the barcode view is resumed and armed for another
 * single decode.
 */
package app.adapter

import android.content.Intent
import android.os.CountDownTimer
import com.journeyapps.barcodescanner.BarcodeView
import com.talrivan.blepro.BleHelper
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.BindErrorActivity
import com.talrivan.cgm.ui.connect.ScanCodeActivity

/**
 * Total 30000 ms with a 1000 ms interval, so onTick fires about once a second until onFinish.
 */
class ScanTimeoutTimer(private val activity: ScanCodeActivity, private val type: Int) : CountDownTimer(30000L, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        when (type) {
            0 -> startTick(millisUntilFinished)
            else -> stopTick(millisUntilFinished)
        }
    }

    override fun onFinish() {
        when (type) {
            0 -> {
                activity.dialog?.dismissLoading()
                val message: String = activity.getString(R.string.no_device)
                utils.ToastUtil.show(activity, message)
                // Disconnects before the error screen opens, so the failed bind does not leave a
                // link open behind it.
                BleHelper.getBleHelper().disconnect()
                val intent = Intent(activity, BindErrorActivity::class.java)
                activity.startActivity(intent)
            }
            else -> {
                activity.dialog?.dismissLoading()
                val message: String = activity.getString(R.string.no_qrcode)
                utils.ToastUtil.show(activity, message)
                val barcodeView = (activity.binding.primaryView as BarcodeView)
                // Resume comes before decodeSingle so the paused camera preview is running again
                // when the next decode is requested.
                barcodeView.resume()
                barcodeView.decodeSingle(activity.barcodeCallback)
            }
        }
    }

    private fun startTick(millisUntilFinished: Long) {}

    private fun stopTick(millisUntilFinished: Long) {}
}
