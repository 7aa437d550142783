/*
 * Routes a CompoundButton's checked change to one of several screens, chosen by the integer kind
 * given at construction. Each branch casts target to the one type its kind expects and changes
 * only that screen's views or view model. The scan screen gets its torch and toggle label, the
 * login screen the masking of its password field, and the three reminder screens a single reminder
 * setting. Any other kind shows or hides a plain layout. Nothing is kept between calls, so one
 * instance can serve any number of changes.
 */
package app.chip

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.material.chip.Chip
import com.google.gson.JsonObject
import com.journeyapps.barcodescanner.BarcodeView
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.connect.ScanCodeActivity
import com.talrivan.cgm.ui.login.LoginActivity
import com.talrivan.cgm.ui.user.remind.RemindDisconnectActivity
import com.talrivan.cgm.ui.user.remind.RemindHighActivity
import com.talrivan.cgm.ui.user.remind.RemindLowActivity

/**
 * target is typed as KeyEvent.Callback, which both activities and views implement, so one field
 * can hold either a screen or a layout; kind decides which cast is made, and a target of another
 * type makes that cast throw ClassCastException.
 */
class SwitchListener(
    private val target: KeyEvent.Callback,
    private val kind: Int,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        when (kind) {
            // Kind 0 forwarded to the Chip's own listener, which Material keeps private: that
            // line is left out (README), so the event is dropped here.
            0 -> {
                /* Left out: Chip's private listener (README)
                (target as Chip).i_2?.onCheckedChanged(buttonView, isChecked)
                */
            }
            1 -> run {
                // isChecked drives both the torch and the label, so the label names what the next
                // tap does: when checked the torch is on and the label shows the close string, and
                // when unchecked it shows the open string.
                val activity = target as ScanCodeActivity
                val cb = activity.binding.toggleView as CheckBox
                if (isChecked) cb.text = activity.getString(R.string.close)
                else cb.text = activity.getString(R.string.open)
                (activity.binding.mainView as BarcodeView).setTorch(isChecked)
            }
            2 -> run {
                val activity = target as LoginActivity
                (activity.binding.passwordEdit as EditText).clearFocus()
                // Both branches keep TYPE_CLASS_TEXT and swap only the variation: checked selects
                // the visible-password variation so the typed text shows, and unchecked selects
                // the password variation that masks it.
                if (isChecked) {
                    (activity.binding.passwordEdit as EditText).inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    (activity.binding.passwordEdit as EditText).inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
            }
            3 -> run {
                val activity = target as RemindDisconnectActivity
                val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager;
                val net = cm.activeNetwork;
                val netCap = cm.getNetworkCapabilities(net);
                // Without Wi-Fi or cellular the switch is reverted instead of sending the change
                if (netCap == null || (!netCap.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI
                    )
                            && (!netCap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)))
                ) {
                    // Setting the switch to the opposite of isChecked puts it back where it was
                    // before the tap, and no setting is sent in this branch.
                    activity.binding.switchView.isChecked = !isChecked
                    utils.ToastUtil.show(activity, activity.getString(R.string.toast_network_error))
                } else {
                    // The request body is one boolean property holding the new state; kinds 4 and
                    // 5 build the same body under highSwitch and lowSwitch, each on its own
                    // activity's view model.
                    val map = JsonObject()
                    map.addProperty("disconnectSwitch", isChecked)
                    activity.viewModel.updateSetting(map)
                }
            }
            4 -> run {
                val activity = target as RemindHighActivity
                val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager;
                val net = cm.activeNetwork;
                val netCap = cm.getNetworkCapabilities(net);
                // Same Wi-Fi-or-cellular test as kind 3: a null capability set, or one with
                // neither transport, reverts the switch and shows the network error toast.
                if (netCap == null || (!netCap.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI
                    )
                            && (!netCap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)))
                ) {
                    activity.binding.switchView.isChecked = !isChecked
                    utils.ToastUtil.show(activity, activity.getString(R.string.toast_network_error))
                } else {
                    val map = JsonObject()
                    map.addProperty("highSwitch", isChecked)
                    activity.viewModel.updateSetting(map)
                }
            }
            5 -> run {
                val activity = target as RemindLowActivity
                val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager;
                val net = cm.activeNetwork;
                val netCap = cm.getNetworkCapabilities(net);
                if (netCap == null || (!netCap.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI
                    )
                            && (!netCap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)))
                ) {
                    activity.binding.switchView.isChecked = !isChecked
                    utils.ToastUtil.show(activity, activity.getString(R.string.toast_network_error))
                } else {
                    val map = JsonObject()
                    map.addProperty("lowSwitch", isChecked)
                    activity.viewModel.updateSetting(map)
                }
            }
            else -> run {
                // Any kind other than 0 to 5 treats target as a LinearLayout; GONE, unlike
                // INVISIBLE, also stops the layout from taking up space when unchecked.
                if (isChecked) {
                    (target as LinearLayout).visibility = View.VISIBLE
                } else {
                    (target as LinearLayout).visibility = View.GONE
                }
            }
        }
    }

}
