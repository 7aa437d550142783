package comparators

import app.event.data.EventEntity

/**
 * Orders lists of alarm events. Kind 1: the day's event runs, the run with the newest start first
 * (each run is kept newest first, so its first record is its latest).
 */
class FilterFactory(private val kind: Int) : Comparator<List<EventEntity>> {
    override fun compare(a: List<EventEntity>, b: List<EventEntity>): Int =
        compareValues(b.firstOrNull()?.timestamp, a.firstOrNull()?.timestamp)
}
