/*
 * Routes clicks on the device screen to one of five actions chosen once by kind. Kind 0 opens the
 * system document picker for a file import, and kind 1 builds a synthetic series of readings and
 * hands it to fragment.processRecords. Kind 2 does nothing, kind 3 shows a popup listing
 * fragment.records, and any other kind launches ConnectActivity. Each branch reads the fragment's
 * state (bluetoothHelper, viewModel, records) at click time, so the handler holds nothing of its
 * own beyond the fragment and kind.
 */
package app.device.ui

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import adapters.DeviceFoodAdapter
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analysis.WindowAlphaResetListener
/* Left out (README): kind 2's suspend function, which no file declares.
import app.viewmodel.saveUserInfoSuspend
*/
import app.viewmodel.SwitchLambda
import com.talrivan.blepro.data.CgmData
import com.talrivan.blepro.data.RecordList
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.blepro.utils.roundTo
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.BindActivity
import com.talrivan.cgm.ui.connect.ConnectActivity
import com.talrivan.cgm.ui.device.DeviceFragment
import kotlinx.coroutines.launch
import kotlin.random.Random

// DeviceFragment 的点击处理.
// kind 区分: 0=选文件导入 (要 checkStoragePermission), 1=生成并展示模拟数据,
// 2=以当前设备地址启动协程任务, 3=记录选择弹窗, 其他=开始配对.
class DeviceClickHandler(private val fragment: DeviceFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> { // 选文件导入
                val pm = fragment.bluetoothHelper
                // Without storage permission this click only requests it; nothing in this branch
                // opens the picker afterwards.
                if (pm.checkStoragePermission()) {
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "*/*"
                    fragment.startActivityForResult(intent, fragment.REQUEST_CODE_PICK_FILE)
                } else {
                    pm.requestStoragePermissions()
                }
            }
            1 -> { // 生成模拟数据并展示
                // With no current device the click does nothing and no data is generated.
                if (fragment.viewModel.currentDevice.value != null) {
                    val smokeDataList = ArrayList<Pair<Int, Float>>()
                    // 每个点代表一分钟
                    for (i in 0 until 30240) {
                        // The 30240 points cover 21 days, and hour is the hour of the day, so i =
                        // 450 gives hour 7.
                        val hour = (i / 60).mod(24)
                        // 早/午/晚餐时段抬高数值
                        val mealBoost = when (hour) {
                            // The boost is scaled by 5, so hour 7 adds 4.0, hour 12 adds 5.0, hour
                            // 18 adds 3.5 and every other hour adds 0.
                            7 -> 0.8f
                            12 -> 1.0f
                            18 -> 0.7f
                            else -> 0.0f
                        } * 5.0f
                        // The sine repeats every 1440 points, one day: at i = 360 it is 1, giving
                        // 3 + 7 = 10 before the boost, and at i = 1080 it is -1, giving 4.
                        val base = Math.sin(i.toDouble() / 720 * Math.PI).toFloat() * 3.0f + 7.0f + mealBoost
                        // 偶尔加入异常的高/低值, 其余加入小幅随机波动
                        val value = if (Random.nextFloat() < 0.01f) {
                            // The two draws are independent. About 1% of points get +5, and about
                            // 2% of the rest get -3. All others get a uniform value in [base - 1,
                            // base + 1), since nextFloat is in [0, 1).
                            base + 5.0f
                        } else if (Random.nextFloat() < 0.02f) {
                            base - 3.0f
                        } else {
                            Random.nextFloat() * 2.0f + base - 1.0f
                        }
                        smokeDataList.add(Pair(i, value.roundTo(1)))
                    }
                    TalrivanBleLog.d("generateHealthyData:${smokeDataList.size}, $smokeDataList")
                    val record = RecordList()
                    var seq = 0
                    // Only the first 14400 points, ten days, become CgmData entries; the rest of
                    // the 21-day list is never read here.
                    for (i in 0 until 14400) {
                        if (seq > 4800) seq = 0
                        val cgmData = CgmData()
                        // seqNo runs from 4802 for i = 0 up to 19201 for i = 14399.
                        cgmData.seqNo = i + 4802
                        cgmData.data = smokeDataList[i].second
                        record.list.add(cgmData)
                        seq++
                    }
                    // size is copied from the finished list, 14400 entries, before the record is
                    // handed to the fragment.
                    record.size = record.list.size
                    fragment.processRecords(record)
                }
            }
            2 -> { // 以当前设备地址启动协程任务
                /* Left out (README): SaveUserInfoSuspend, the task this starts, and the repository.service it
                   runs on are declared by no file, and nothing in the tab creates this kind.
                val vm = fragment.viewModel
                // Throws if there is no device or it has no address.
                val addr = vm.currentDevice.value?.address!!
                vm.viewModelScope.launch { vm.saveUserInfoSuspend(addr) }
                */
            }
            3 -> { // record selector popup
                // A null view throws here; v is needed as the anchor for showAtLocation below.
                v!!
                val popupView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.popup_window_layout, null)
                val name = popupView.findViewById<TextView>(R.id.tv_title)
                val vm = fragment.viewModel
                // Without a current device the title keeps the layout's own text.
                vm.currentDevice.value?.let { device -> name.text = "${device.name}" }
                val recyclerView: RecyclerView = popupView.findViewById(R.id.rv_choose)
                val linearLayoutManager = LinearLayoutManager(fragment.requireContext())
                recyclerView.layoutManager = linearLayoutManager
                // More than 8 records get a fixed height of 1500 pixels, while 8 or fewer wrap
                // their content. The last argument makes the popup focusable in both cases.
                val popupWindow: PopupWindow = if (fragment.records.size > 8) {
                    PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, 1500, true)
                } else {
                    PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                }
                // The adapter gets the list held at this click. DeviceInfoConsumer assigns a new
                // sorted list to fragment.records, which this open popup does not receive.
                val list = fragment.records
                val function1 = SwitchLambda(fragment, popupWindow, 16)
                recyclerView.adapter = DeviceFoodAdapter(list, function1)
                popupWindow.isOutsideTouchable = true
                popupWindow.animationStyle = R.style.subMenuAnimalStart
                popupWindow.isClippingEnabled = false
                popupWindow.windowLayoutType = 1000
                popupWindow.setBackgroundDrawable(ColorDrawable(0))
                val activity = fragment.requireActivity()
                val lParams = activity.getWindow().attributes
                // Alpha 0.5 dims the whole host activity window behind the popup. This branch
                // never writes it back, so resetting it rests on the dismiss listener set after
                // showing.
                lParams.alpha = 0.5f
                fragment.requireActivity().getWindow().attributes = lParams
                // Gravity.TOP with zero offsets places the popup at the top of the window that v
                // belongs to.
                popupWindow.showAtLocation(v, Gravity.TOP, 0, 0)
                popupWindow.setOnDismissListener(WindowAlphaResetListener(fragment, 1))
            }
            else -> { // 开始配对
                // Reached for any kind other than 0 to 3.
                val activity = fragment.requireActivity()
                // ConnectActivity is the screen that reads switch_device.
                val intent = Intent(activity, ConnectActivity::class.java)
                intent.putExtra("switch_device", true)
                fragment.startActivity(intent)
            }
        }
    }
}
