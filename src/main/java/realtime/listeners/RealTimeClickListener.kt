/*
 * Handles clicks on the real-time screen, with kind choosing the action. Kind 0 clears
 * AppState.reconnectCount, then either reports permissions as granted or asks the bluetooth helper
 * to request them. Kind 1 zeroes the event count before opening EventActivity, kind 2 switches the
 * activity to sensor landscape, and any other kind switches it back to portrait.
 */
package realtime.listeners

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import app.state.AppState
import com.talrivan.cgm.ui.realtime.EventActivity
import com.talrivan.cgm.ui.realtime.RealTimeFragment

class RealTimeClickListener(
    private val fragment: RealTimeFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                AppState.reconnectCount = 0
                val necessaryPermissions = fragment.bluetoothHelper.checkAllPermissions()
                if (necessaryPermissions) {
                    fragment.onPermissionsResult(true)
                } else {
                    fragment.bluetoothHelper.requestNecessaryPermissions()
                }
            }

            1 -> {
                fragment.viewModel.setEventCount(0)
                val intent = Intent(fragment.requireContext(), EventActivity::class.java)
                fragment.startActivity(intent)
            }

            2 -> fragment.requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

            else -> fragment.requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
