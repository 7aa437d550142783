/*
 * Handles the taps on the real-time glucose screen, with one instance per button and the key
 * chosen at construction picking the action. Most keys start another activity from the fragment.
 * Key 4 begins a sensor scan or asks for permissions, and key 5 builds the clock-in type dialog
 * and wires each of its buttons to a ClockInTypeClickListener. Any key from 8 up, or below 0,
 * toggles the screen orientation.
 */
package realtime.listeners

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.analysis.DialogDismissListener
import androidx.appcompat.app.AlertDialog
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.WearGuideActivity
import com.talrivan.cgm.ui.realtime.DeviceActivity
import com.talrivan.cgm.ui.realtime.EventRecordActivity
import com.talrivan.cgm.ui.realtime.RealTimeGluFragment
import com.talrivan.cgm.ui.user.clock.ClockInRecordActivity
import app.state.AppState

class RealTimeClickListener2(
    private val fragment: RealTimeGluFragment,
    private val key: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (key) {
            0 ->{
                fragment.startActivity(
                    Intent(fragment.requireContext(), DeviceActivity::class.java)
                )
            }
            1 -> {
                fragment.startActivity(
                    Intent(
                        fragment.requireActivity(),
                        WearGuideActivity::class.java
                    )
                )
            }
            2 ->{
                // Keys 1 and 3 always open the same guide, but key 2 does nothing unless
                // AppState.isConnected is true.
                if (AppState.isConnected) {
                    fragment.startActivity(
                        Intent(
                            fragment.requireActivity(),
                            WearGuideActivity::class.java
                        )
                    )
                }
            }
            3 -> {
                fragment.startActivity(
                    Intent(
                        fragment.requireActivity(),
                        WearGuideActivity::class.java
                    )
                )
            }
            4 ->{
                // selectedIndex is reset to 0 before either path runs, whether a scan or a
                // permission request.
                AppState.selectedIndex = 0
                // The scan starts here only when every permission is already held. Otherwise this
                // tap only makes the permission request.
                if (fragment.permissionUtil.checkAllPermissions()) {
                    fragment.startScan()
                } else {
                    fragment.permissionUtil.requestNecessaryPermissions()
                }
            }
            5 ->{
                val dialogView = LayoutInflater.from(fragment.requireContext())
                    .inflate(R.layout.dialog_clock_screen, null)
                val builder = AlertDialog.Builder(fragment.requireContext()).apply {
                    setView(dialogView)
                }
                val dialog = builder.create()

                val closeBtn = dialogView.findViewById<ImageView>(R.id.close_btn);
                // The close button receives this listener's key, which is always 5 in this branch.
                closeBtn.setOnClickListener(DialogDismissListener(dialog, key));

                // These keys must match ClockInTypeClickListener's branches: meal 0, sport 1,
                // medicine 2, insulin 3, finger 4. Insulin therefore takes 3 and medicine takes 2,
                // even though they are set up in the other order.
                dialogView.findViewById<LinearLayout>(R.id.clock_meal_btn)
                    .setOnClickListener(ClockInTypeClickListener(fragment, dialog, 0))
                dialogView.findViewById<LinearLayout>(R.id.clock_sport_btn)
                    .setOnClickListener(ClockInTypeClickListener(fragment, dialog, 1))
                dialogView.findViewById<LinearLayout>(R.id.clock_insulin_btn)
                    .setOnClickListener(ClockInTypeClickListener(fragment, dialog, 3))
                dialogView.findViewById<LinearLayout>(R.id.clock_medicine_btn)
                    .setOnClickListener(ClockInTypeClickListener(fragment, dialog, 2))
                dialogView.findViewById<LinearLayout>(R.id.clock_finger_btn)
                    .setOnClickListener(ClockInTypeClickListener(fragment, dialog, 4))

                // The window is adjusted only after show(). dialog.window may be null, and then
                // ?.apply skips the gravity, background and size settings.
                dialog.show()
                // 设置 Dialog 宽度和位置
                val dialogWindow = dialog.window
                dialogWindow?.apply {
                    setGravity(Gravity.BOTTOM)  // 设置位于底部
                    setBackgroundDrawable(fragment.requireContext().getDrawable(R.drawable.shape_top_red))
                    // 设置宽度，这里设置为 MATCH_PARENT 表示占满全屏
                    setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT, // 设置宽度为全屏
                        ViewGroup.LayoutParams.WRAP_CONTENT // 设置高度自适应内容
                    )
                }
            }
            6 ->{
                fragment.startActivity(
                    Intent(
                        fragment.requireActivity(),
                        ClockInRecordActivity::class.java
                    )
                )
            }
            7 ->{
                // The event type on the view model is set to 0 before the record screen is
                // started.
                fragment.viewModel.setEventType(0)
                fragment.startActivity(
                    Intent(fragment.requireContext(), EventRecordActivity::class.java)
                )
            }
            else ->{
                // Toggles the orientation: sensor landscape goes back to unspecified, and any
                // other requested orientation, including portrait or unspecified, goes to sensor
                // landscape.
                if (fragment.requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                            fragment.requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        } else {
                            fragment.requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        }
            }
        }
    }
}
