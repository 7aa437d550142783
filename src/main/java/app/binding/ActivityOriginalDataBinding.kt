package app.binding

import android.widget.LinearLayout

/** Binding of activity_original_data: the root and the container whose tap closes the screen. */
class ActivityOriginalDataBinding(val root: LinearLayout, val container: LinearLayout) {
    /** The screen's root view, as the event tables look their list up in it. */
    val rootView: LinearLayout get() = root
}
