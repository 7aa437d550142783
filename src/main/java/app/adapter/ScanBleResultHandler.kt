/*
 * Reacts to scan results for ScanBleActivity. Type 0 takes a single picked Bluetooth device,
 * restarts the scan timeout task, shows a loading dialog and posts the choice on LiveEventBus. Any
 * other type replaces the activity's device list and refreshes its RecyclerView.
 */
package app.adapter

import app.binding.LoadingDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talrivan.blepro.Bluetooth
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.ScanBleActivity

/**
 *搜索结果监听事件
 */
class ScanBleResultHandler(
    private val activity: ScanBleActivity,
    private val type: Int,
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                //获取最近扫描到的蓝牙设备 ->  停止扫描 -> 回传给上级界面
                val bluetooth = p1 as Bluetooth
                // cancel runs before start on the same task, so this pick begins a new run of the
                // task.
                activity.scanTimeoutTask.cancel()
                activity.scanTimeoutTask.start()
                val message = activity.getString(R.string.link_ble_tips)
                // The dialog is created once and kept on the activity, so later picks reuse the
                // same LoadingDialog.
                if (activity.dialog == null) {
                    activity.dialog = LoadingDialog(activity)
                    activity.dialog?.showLoading(message)
                } else {
                    activity.dialog?.showLoading(message)
                }
                LiveEventBus.get<Boolean>("com.talrivan.ble.device.scan").post(false)
                LiveEventBus.get<Any?>("com.talrivan.ble.device.choosen").post(bluetooth)
            }
            else -> {
                val deviceList = p1 as ArrayList<Bluetooth>?
                TalrivanBleLog.w(activity.tag, "viewModel.deviceList : $deviceList")
                // A null list leaves the previous devices on screen. A non-null list, even an
                // empty one, replaces them all.
                if (deviceList != null) {
                    activity.devices.clear()
                    activity.devices.addAll(deviceList)
                    TalrivanBleLog.w(activity.tag, "viewModel.bluetoothList ${activity.devices.size}")
                    activity.binding.recyclerView.adapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
