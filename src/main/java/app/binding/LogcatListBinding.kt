package app.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.talrivan.cgm.R

/** Binding of the diagnostic-log tabs (alive, app, BLE states, warning events): a root holding the list rv_no_data. */
class LogcatListBinding(val rootView: LinearLayout) {
    val root: LinearLayout get() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): LogcatListBinding =
            LogcatListBinding(inflater.inflate(R.layout.fragment_warning_event, parent, false) as LinearLayout)
    }
}
