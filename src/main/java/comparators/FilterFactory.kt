package comparators

import app.bean.DeviceEntity
import app.event.data.EventEntity

/**
 * Orders lists by kind. Kind 1: the day's alarm event runs, the run with the newest start first
 * (each run is kept newest first, so its first record is its latest). Kind 2: the sensors a user has
 * used, the last connected first.
 */
class FilterFactory(private val kind: Int) : Comparator<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(a: Any, b: Any): Int = when (kind) {
        2 -> compareValues((b as DeviceEntity).lastConnectedTimestamp, (a as DeviceEntity).lastConnectedTimestamp)
        else -> compareValues((b as List<EventEntity>).firstOrNull()?.timestamp, (a as List<EventEntity>).firstOrNull()?.timestamp)
    }
}
