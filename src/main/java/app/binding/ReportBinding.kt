/*
 * Wraps the report layout and resolves its back area, export area and web view in the constructor,
 * failing at once if any id is missing.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import com.talrivan.cgm.R

/** Binding of activity_report (server report, ReportActivity). */
class ReportBinding(val root: View) {
    val backLayout: LinearLayout = root.findViewById<LinearLayout>(R.id.backLayout)!!
    val exportLayout: LinearLayout = root.findViewById<LinearLayout>(R.id.exportLayout)!!
    val webView: WebView = root.findViewById<WebView>(R.id.webView)!!

    companion object {
        fun bind(view: View): ReportBinding = ReportBinding(view)

        /**
         * Inflates with no parent and does not attach, so the caller places root itself.
         */
        fun inflate(inflater: LayoutInflater): ReportBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): ReportBinding =
            ReportBinding(inflater.inflate(R.layout.activity_report, container, attachToParent))
    }
}
