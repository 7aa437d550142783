package app.binding

import android.view.View
import android.widget.LinearLayout

/**
 * Binding of activity_setting (the settings menu), built by SettingActivity from the views it
 * looks up: back, five rows and three text items.
 */
class SettingBinding(
    val root: LinearLayout,
    val firstItem: View,
    val backLayout: View,
    val actionText: View,
    val secondItem: View,
    val fifthItem: View,
    val thirdItem: View,
    val fourthItem: View,
    val seventhItem: View,
    val sixthItem: View
)
