package app.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Binding of activity_wear_guide: backLayout (also panelLayout) steps back, actionView (also
 * titleView) steps forward, mainView (also primaryView) goes straight to binding, messageView and
 * contentView show the page.
 */
class ActivityWearGuideBinding(
    val root: RelativeLayout,
    val backLayout: LinearLayout,
    val mainView: TextView,
    val actionView: TextView,
    val contentView: ImageView,
    val messageView: TextView
) {
    val panelLayout: LinearLayout get() = backLayout
    val titleView: TextView get() = actionView
    val primaryView: TextView get() = mainView
}
