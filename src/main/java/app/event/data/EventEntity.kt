/*
 * Holds one event record: its key and sequence number, event and sync times, the sensor's address
 * and name, an event id, the value that triggered it with its threshold, a device id and an upload
 * flag. All fourteen fields are read-only and all take part in equals, hashCode and toString.
 * Because nothing can change after construction, an event keeps the same hash for its whole life
 * and can serve as a map key.
 */
package app.event.data

class EventEntity(
    @JvmField val key: String,
    @JvmField val userid: String,
    @JvmField val seqNo: Int,
    @JvmField val timestamp: Long,
    @JvmField val time: String,
    @JvmField val syncTimestamp: Long,
    @JvmField val syncTime: String,
    @JvmField val address: String,
    @JvmField val name: String?,
    @JvmField val eventId: Int,
    @JvmField val data: Float,
    @JvmField val threshold: Float,
    @JvmField val deviceId: String,
    @JvmField val upload: Boolean
) {
    /**
     * Returns false at the first differing field; data and threshold use compareTo, so NaN equals
     * NaN and 0.0f differs from -0.0f.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventEntity) return false

        if (key != other.key) return false
        if (userid != other.userid) return false
        if (seqNo != other.seqNo) return false
        if (timestamp != other.timestamp) return false
        if (time != other.time) return false
        if (syncTimestamp != other.syncTimestamp) return false
        if (syncTime != other.syncTime) return false
        if (address != other.address) return false
        if (name != other.name) return false
        if (eventId != other.eventId) return false
        if (data.compareTo(other.data) != 0) return false
        if (threshold.compareTo(other.threshold) != 0) return false
        if (deviceId != other.deviceId) return false
        if (upload != other.upload) return false

        return true
    }

    /**
     * Folds the same fourteen fields with multiplier 31, so any two events that equals accepts
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + userid.hashCode()
        result = 31 * result + seqNo
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + syncTimestamp.hashCode()
        result = 31 * result + syncTime.hashCode()
        result = 31 * result + address.hashCode()
        // A null name contributes 0, matching equals, where two null names are equal.
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + eventId
        result = 31 * result + data.hashCode()
        result = 31 * result + threshold.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + upload.hashCode()
        return result
    }

    override fun toString(): String {
        return "EventEntity(key=$key, userid=$userid, seqNo=$seqNo, timestamp=$timestamp, time=$time, syncTimestamp=$syncTimestamp, syncTime=$syncTime, address=$address, name=$name, eventId=$eventId, data=$data, threshold=$threshold, deviceId=$deviceId, upload=$upload)"
    }
}
