package app.chart

import android.graphics.Path

/**
 * One coloured zone of the AGP band chart: [target] receives the part of [band] that lies inside
 * [zone], and is filled with [color].
 */
data class StatusCallback(val target: Path, val band: Path, val zone: Path, val color: String)
