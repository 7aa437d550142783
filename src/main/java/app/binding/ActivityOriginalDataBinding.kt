package app.binding

import android.widget.LinearLayout

/** Binding of activity_original_data: the root and the container whose tap closes the screen. */
class ActivityOriginalDataBinding(val root: LinearLayout, val container: LinearLayout)
