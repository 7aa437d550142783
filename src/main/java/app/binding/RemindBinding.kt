package app.binding

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

/**
 * Binding of the low, high and disconnect reminder screens: back, the alarm switch, the options
 * block it shows, and four option rows (value, interval, remind mode, sound) with their texts.
 */
class RemindBinding(
    val root: LinearLayout,
    val backButton: LinearLayout,
    val optionTwoText: TextView,
    val optionTwo: RelativeLayout,
    val optionsLayout: LinearLayout,
    val optionThreeText: TextView,
    val optionThree: RelativeLayout,
    val optionFourText: TextView,
    val optionFour: RelativeLayout,
    val switchView: Switch,
    val optionOneText: TextView,
    val optionOne: RelativeLayout
)
