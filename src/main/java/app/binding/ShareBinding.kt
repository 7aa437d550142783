package app.binding

import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Binding of activity_share: back, the radio group switching the two lists, the extra block and its two texts. */
class ShareBinding(
    val root: LinearLayout,
    val backLayout: LinearLayout,
    val radioGroup: RadioGroup,
    val firstList: RecyclerView,
    val secondList: RecyclerView,
    val extraLayout: LinearLayout,
    val firstText: TextView,
    val secondText: TextView
)
