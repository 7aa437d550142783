package app.chart

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.talrivan.blepro.utils.sdf_HH_mm
import com.talrivan.cgm.R
import java.util.Date
import java.util.Locale

/**
 * Popup of a chart whose x values are milliseconds after [startTime]: shows the touched point's
 * clock time and value.
 */
class ChartMarkerView2(private val startTime: Long, context: Context) : MarkerView(context, R.layout.view_chart_marker) {
    private val text = findViewById<TextView>(R.id.chart_marker_text)!!

    override fun refreshContent(e: Entry, highlight: Highlight) {
        text.text = String.format(Locale.getDefault(), "%s  %.1f", sdf_HH_mm.format(Date(startTime + e.x.toLong())), e.y)
        super.refreshContent(e, highlight)
    }
}
