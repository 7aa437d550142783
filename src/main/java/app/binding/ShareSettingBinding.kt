package app.binding

import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

/**
 * Binding of the share settings screen: the followed person's phone and remark name, the share
 * switch and the four shared parts (the screen wires them by slot, its observer by what they share).
 */
class ShareSettingBinding(
    val root: LinearLayout,
    val backLayout: LinearLayout,
    val firstItem: CheckBox,
    val nameEdit: EditText,
    val phoneText: TextView,
    val secondItem: CheckBox,
    val thirdItem: CheckBox,
    val fourthItem: CheckBox,
    val fifthItem: Switch,
    val actionText: TextView
) {
    val focusSwitch: Switch get() = fifthItem
    val cgmCheck: CheckBox get() = secondItem
    val modeCheck: CheckBox get() = firstItem
    val sensorCheck: CheckBox get() = fourthItem
    val treatmentCheck: CheckBox get() = thirdItem
}
