/*
 * Updates the connect button, its title and the pairing circle on the real-time screen when an
 * observed value changes. The key fixed at construction decides how the value is read. Key 0
 * expects a Bluetooth and always shows the connected look, and key 1 expects an Int and always
 * shows the not-connected look. Any other key expects a Boolean that chooses between those two
 * looks. Each branch rewrites all three views, so the last value observed sets the whole state.
 */
package realtime.listeners

import androidx.lifecycle.Observer
import com.talrivan.blepro.Bluetooth
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.realtime.RealTimeFragment

class ConnectStateObserver(
    private val fragment: RealTimeFragment,
    private val key: Int,
) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (key) {
            0 -> {
                // The cast only checks the type, and the value is not used afterwards. A value of
                // any other type throws ClassCastException.
                value as Bluetooth
                // binding!! throws if the fragment's binding is null, so this observer must only
                // fire while the fragment's view exists.
                fragment.binding!!.connectButton.setEnabled(false);
                val drawable =
                    fragment.requireContext().getDrawable(R.drawable.shape_button_connected)
                fragment.binding!!.connectButton.setBackgroundDrawable(drawable)
                // Unlike every other branch, this title is looked up by a raw resource id instead
                // of an R constant.
                val title = fragment.requireContext().getString(2131951883)
                fragment.binding!!.connectTitle.setText(title)
                val drawable2 =
                    fragment.requireContext().getDrawable(R.drawable.selector_pair_circle_connected)
                fragment.binding!!.pairCircle.setBackgroundDrawable(drawable2)
            }
            1 -> {
                value as Int
                fragment.binding!!.connectButton.setEnabled(true);
                val drawable = fragment.requireContext().getDrawable(R.drawable.shape_button_selector)
                fragment.binding!!.connectButton.setBackgroundDrawable(drawable)
                val title = fragment.requireContext().getString(R.string.menu_realtime_title)
                fragment.binding!!.connectTitle.setText(title)
                val drawable2 =
                    fragment.requireContext().getDrawable(R.drawable.selector_pair_circle_pairing)
                fragment.binding!!.pairCircle.setBackgroundDrawable(drawable2)
            }
            else -> {
                // true gives the same disabled, connected look as key 0 but with the disconnect
                // title. false gives exactly the look of key 1.
                if (value as Boolean) {
                    fragment.binding!!.connectButton.setEnabled(false);
                    val drawable =
                        fragment.requireContext().getDrawable(R.drawable.shape_button_connected)
                    fragment.binding!!.connectButton.setBackgroundDrawable(drawable)
                    val title = fragment.requireContext().getString(R.string.disconnect_sensor_button)
                    fragment.binding!!.connectTitle.setText(title)
                    val drawable2 =
                        fragment.requireContext().getDrawable(R.drawable.selector_pair_circle_connected)
                    fragment.binding!!.pairCircle.setBackgroundDrawable(drawable2)
                } else {
                    fragment.binding!!.connectButton.setEnabled(true);
                    val drawable = fragment.requireContext().getDrawable(R.drawable.shape_button_selector)
                    fragment.binding!!.connectButton.setBackgroundDrawable(drawable)
                    val title = fragment.requireContext().getString(R.string.menu_realtime_title)
                    fragment.binding!!.connectTitle.setText(title)
                    val drawable2 =
                        fragment.requireContext().getDrawable(R.drawable.selector_pair_circle_pairing)
                    fragment.binding!!.pairCircle.setBackgroundDrawable(drawable2)
                }
            }
        }
    }
}
