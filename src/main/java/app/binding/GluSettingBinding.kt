/*
 * Inflates the glucose settings layout and collects its back area, six setting rows and seven
 * value texts into one object. inflate resolves every view up front through need, so a layout
 * lacking any of these ids fails while the screen is being built.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talrivan.cgm.R

/** Binding of activity_glu_setting: back, the six setting rows and the texts that show their values. */
class GluSettingBinding(
    val root: LinearLayout,
    val backLayout: View,
    val rangeLayout: View,
    val alertLayout: View,
    val highLayout: View,
    val lowLayout: View,
    val unitLayout: View,
    val targetLayout: View,
    val highValueText: TextView,
    val lowValueText: TextView,
    val unitText: TextView,
    val highMinRangeText: TextView,
    val lowMaxRangeText: TextView,
    val lowMinRangeText: TextView,
    val targetRangeText: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): GluSettingBinding {
            // The layout is inflated without a parent, so the root is not attached anywhere, and
            // the cast throws if the layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.activity_glu_setting, null, false) as LinearLayout
            // The arguments are positional, so swapping two ids of the same view type still
            // compiles but binds the wrong view.
            return GluSettingBinding(
                root, root.need(R.id.backLayout), root.need(R.id.rangeLayout),
                root.need(R.id.alertLayout), root.need(R.id.highLayout),
                root.need(R.id.lowLayout), root.need(R.id.unitLayout),
                root.need(R.id.targetLayout), root.need(R.id.highValueText),
                root.need(R.id.lowValueText), root.need(R.id.unitText),
                root.need(R.id.highMinRangeText), root.need(R.id.lowMaxRangeText),
                root.need(R.id.lowMinRangeText), root.need(R.id.targetRangeText)
            )
        }
    }
}

/** The view with [id] under this root; a missing view fails here. */
private fun <T : View> View.need(id: Int): T = findViewById<T>(id)!!
