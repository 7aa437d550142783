/*
 * Marker popup that the chart library refreshes on each touch. The layout's text view is looked up
 * once and then rewritten for each highlighted entry.
 */
package app.chart

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.talrivan.cgm.R
import java.util.Locale

/** Popup of the glucose charts: shows the value of the touched point. */
class ChartMarkerView(context: Context) : MarkerView(context, R.layout.view_chart_marker) {
    private val text = findViewById<TextView>(R.id.chart_marker_text)!!

    override fun refreshContent(e: Entry, highlight: Highlight) {
        // One decimal place, so 5.63 shows as 5.6. The default locale may use a comma as the
        // decimal separator.
        text.text = String.format(Locale.getDefault(), "%.1f", e.y)
        super.refreshContent(e, highlight)
    }
}
