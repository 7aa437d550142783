package app.binding

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/** Binding of activity_scan3 (typed SN): back, the SN field and the submit text. */
class ActivityScanSnBinding(val root: LinearLayout, val backLayout: LinearLayout, val actionView: TextView, val inputView: EditText) {
    val contentView: EditText get() = inputView
}
