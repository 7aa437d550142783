/*
 * Holds one sensor reading: its key and sequence number, reading and sync times, the sensor's
 * address and name, measured current and temperature, a derived value, an upload flag, a base, and
 * trend and status codes. Equality, hashing and the text form all cover every one of the seventeen
 * fields, so two readings match only when each field matches. The secondary constructor maps its
 * own argument order onto the primary one and turns the Long base into a Float. A Float holds
 * whole numbers exactly only up to 16,777,216, so a base of 86,399,999 is stored as 86,400,000.
 */
package app.device.data

/**
 * data, trend, currentStatus and tempStatus are var and also feed equals and hashCode, so changing
 * one while the reading is held in a hash set or used as a map key makes it unfindable there.
 */
class DeviceDataEntity(
    @JvmField val key: String,
    @JvmField val userid: String,
    @JvmField val seqNo: Int,
    @JvmField val timestamp: Long,
    @JvmField val time: String,
    @JvmField val syncTimestamp: Long,
    @JvmField val syncTime: String,
    @JvmField val address: String,
    @JvmField val name: String?,
    @JvmField val current: Float,
    @JvmField val temp: Float,
    @JvmField var data: Float,
    @JvmField val upload: Boolean,
    @JvmField val base: Float,
    @JvmField var trend: Int,
    @JvmField var currentStatus: Int,
    @JvmField var tempStatus: Int,
) {
    /**
     * The form the Excel import builds readings in: [id] is the key, [createTimestamp]/[createTime]
     * the sync time, [currentWe] the current, [memberId] the base (ms after midnight) and
     * [deviceAddress]/[deviceModel] the sensor's address and name.
     */
    constructor(
        id: String, userId: String, seqNo: Int, timestamp: Long, time: String, createTimestamp: Long,
        createTime: String, currentWe: Float, temp: Float, data: Float, upLoad: Boolean, memberId: Long,
        trend: Int, currentStatus: Int, tempStatus: Int, deviceAddress: String, deviceModel: String?
    ) : this(
        id, userId, seqNo, timestamp, time, createTimestamp, createTime, deviceAddress, deviceModel,
        currentWe, temp, data, upLoad, memberId.toFloat(), trend, currentStatus, tempStatus
    )

    /**
     * Compares field by field and returns false at the first mismatch, so the order of checks
     * affects only speed, not the result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceDataEntity) return false

        if (key != other.key) return false
        if (userid != other.userid) return false
        if (seqNo != other.seqNo) return false
        if (timestamp != other.timestamp) return false
        if (time != other.time) return false
        if (syncTimestamp != other.syncTimestamp) return false
        if (syncTime != other.syncTime) return false
        if (address != other.address) return false
        if (name != other.name) return false
        // Floats use compareTo rather than ==, so NaN equals NaN and 0.0f differs from -0.0f; this
        // agrees with the bit-based Float.hashCode used in hashCode.
        if (current.compareTo(other.current) != 0) return false
        if (temp.compareTo(other.temp) != 0) return false
        if (data.compareTo(other.data) != 0) return false
        if (upload != other.upload) return false
        if (base.compareTo(other.base) != 0) return false
        if (trend != other.trend) return false
        if (currentStatus != other.currentStatus) return false
        if (tempStatus != other.tempStatus) return false

        return true
    }

    /**
     * Folds the same seventeen fields that equals checks, each step multiplying by 31; Int
     * overflow simply wraps around.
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
        // A null name contributes 0, which agrees with equals treating two null names as equal.
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + current.hashCode()
        result = 31 * result + temp.hashCode()
        result = 31 * result + data.hashCode()
        result = 31 * result + upload.hashCode()
        result = 31 * result + base.hashCode()
        result = 31 * result + trend
        result = 31 * result + currentStatus
        result = 31 * result + tempStatus
        return result
    }

    override fun toString(): String {
        return "DeviceDataEntity(key=$key, userid=$userid, seqNo=$seqNo, timestamp=$timestamp, time=$time, syncTimestamp=$syncTimestamp, syncTime=$syncTime, address=$address, name=$name, current=$current, temp=$temp, data=$data, upload=$upload, base=$base, trend=$trend, currentStatus=$currentStatus, tempStatus=$tempStatus)"
    }
}
