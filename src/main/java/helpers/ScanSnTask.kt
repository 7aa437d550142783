package helpers

import android.content.Intent
import android.os.CountDownTimer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.BleHelper
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.BindErrorActivity
import com.talrivan.cgm.ui.connect.ScanSnActivity

/**
 * The typed-SN screen's two 30 s limits, as ScanTimeoutTimer's for the code screen. Kind 0 runs
 * from the chosen sensor until it is linked; kind 1 runs while the scan looks for the sensor.
 * Either running out shows no_device and opens the bind-error screen.
 */
class ScanSnTask(private val activity: ScanSnActivity, private val kind: Int) : CountDownTimer(30000L, 1000L) {

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        activity.dialogBinding?.dismissLoading()
        utils.ToastUtil.show(activity, activity.getString(R.string.no_device))
        if (kind == 0) BleHelper.bleHelper.disconnect() else LiveEventBus.get<Boolean>("com.talrivan.ble.device.scan").post(false)
        activity.startActivity(Intent(activity, BindErrorActivity::class.java))
    }
}
