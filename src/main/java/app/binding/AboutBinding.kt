/*
 * Inflates activity_about once and keeps direct references to the back button, the version text
 * and the three agreement rows, so the about screen reads them as fields without repeated lookups.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talrivan.cgm.R

/** Binding of activity_about: back, the version text and the three agreement items. */
class AboutBinding(
    val root: LinearLayout,
    val backButton: View,
    val versionText: TextView,
    val userAgreementItem: View,
    val privacyPolicyItem: View,
    val disclaimerItem: View
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): AboutBinding {
            // No parent is passed, so the caller attaches root itself; the cast fails if the
            // layout's top view is not a LinearLayout.
            val root = inflater.inflate(R.layout.activity_about, null, false) as LinearLayout
            // Each !! turns a missing id into a NullPointerException here instead of at first use.
            return AboutBinding(
                root, root.findViewById(R.id.backButton)!!, root.findViewById(R.id.versionText)!!,
                root.findViewById(R.id.userAgreementItem)!!, root.findViewById(R.id.privacyPolicyItem)!!,
                root.findViewById(R.id.disclaimerItem)!!
            )
        }
    }
}
