/*
 * Sets the sensor state text on the real-time glucose screen from an observed value. Key 0 expects
 * a Bluetooth and sets one fixed string, and other keys expect a Boolean.
 */
package realtime.listeners

import androidx.lifecycle.Observer
import com.talrivan.blepro.Bluetooth
import com.talrivan.cgm.R
import com.talrivan.cgm.ui.realtime.RealTimeGluFragment

class GluStateObserver(
    private val fragment: RealTimeGluFragment,
    private val key: Int,
) : Observer<Any> {
    override fun onChanged(value: Any) {
        when(key){
            0 ->{
                value as Bluetooth
                val title = fragment.requireContext().getString(2131951792)
                fragment.binding!!.sensorStateText.setText(title)
            }
            else -> {
                // Only true changes the text. false leaves whatever text was there before.
                if (value as Boolean) {
                    val title = fragment.requireContext().getString(R.string.disconnect_sensor_button)
                    fragment.binding!!.sensorStateText.setText(title)
                }
            }
        }
    }
}
