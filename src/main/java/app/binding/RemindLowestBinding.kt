package app.binding

import android.widget.LinearLayout
import android.widget.TextView

/** Binding of the urgent-low reminder screen: back area and the value, interval, mode and sound rows. */
class RemindLowestBinding(
    val root: LinearLayout,
    val clickArea: LinearLayout,
    val optionTwoText: TextView,
    val optionThreeText: TextView,
    val optionFourText: TextView,
    val optionOneText: TextView
)
