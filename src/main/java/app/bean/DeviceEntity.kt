/*
 * Holds one device binding row: identity fields (key, address, userId, serials and versions of
 * sensor and CGM), calibration values sensitivity and intercept, bond and status state, and pairs
 * of timestamps with their formatted times. Three read-only aliases expose activateTimestamp, name
 * and snSensor under the names the analysis screen uses. They are derived, so equality, hashing
 * and text form ignore them. equals, hashCode and toString are written out by hand over all twenty
 * constructor fields. Many fields are vars, so changing one while the object sits in a hash-based
 * set or map changes its hash and it can no longer be found there.
 */
package app.bean

/**
 *  设备绑定表
 */
data class DeviceEntity(
    @JvmField val key: String,
    @JvmField val address: String,
    @JvmField val name: String?,
    @JvmField var deviceId: String,
    @JvmField val userId: String,
    @JvmField var snSensor: String,
    @JvmField val verSensor: String,
    @JvmField var snCgm: String,
    @JvmField val verCgm: String,
    @JvmField var sensitivity: Float,
    @JvmField var intercept: Float,
    @JvmField var bondState: Boolean,
    @JvmField var statusState: Int,
    @JvmField var activateTimestamp: Long,
    @JvmField var activateTime: String,
    @JvmField var lastTimestamp: Long,
    @JvmField var lastTime: String,
    @JvmField var lastConnectedTimestamp: Long,
    @JvmField var lastConnectedTime: String,
    @JvmField var latestIndex: Int,
) {
    /** The sensor's activation time (ms), as the analysis screen names it. */
    val startTime: Long get() = activateTimestamp

    /** The sensor's name, as the analysis screen names it. */
    val deviceName: String? get() = name

    /** The sensor's serial number, as the analysis screen names it. */
    val deviceSerial: String get() = snSensor

    /**
     * Compares all twenty constructor fields in declaration order and returns false at the first
     * difference. The javaClass check rejects null and any other type before the cast. Floats are
     * compared as IEEE values, so a NaN in sensitivity or intercept makes two separate instances
     * unequal even when every field matches. The identity check at the top still makes an instance
     * equal to itself.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeviceEntity

        if (key != other.key) return false
        if (address != other.address) return false
        if (name != other.name) return false
        if (deviceId != other.deviceId) return false
        if (userId != other.userId) return false
        if (snSensor != other.snSensor) return false
        if (verSensor != other.verSensor) return false
        if (snCgm != other.snCgm) return false
        if (verCgm != other.verCgm) return false
        if (sensitivity != other.sensitivity) return false
        if (intercept != other.intercept) return false
        if (bondState != other.bondState) return false
        if (statusState != other.statusState) return false
        if (activateTimestamp != other.activateTimestamp) return false
        if (activateTime != other.activateTime) return false
        if (lastTimestamp != other.lastTimestamp) return false
        if (lastTime != other.lastTime) return false
        if (lastConnectedTimestamp != other.lastConnectedTimestamp) return false
        if (lastConnectedTime != other.lastConnectedTime) return false
        if (latestIndex != other.latestIndex) return false

        return true
    }

    /**
     * Folds the fields in the same order equals checks them, using the usual times-31 scheme. For
     * example, with only key and address the result would be 31 * key.hashCode() +
     * address.hashCode(). A null name contributes 0, and statusState is added as its raw Int
     * value.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + snSensor.hashCode()
        result = 31 * result + verSensor.hashCode()
        result = 31 * result + snCgm.hashCode()
        result = 31 * result + verCgm.hashCode()
        result = 31 * result + sensitivity.hashCode()
        result = 31 * result + intercept.hashCode()
        result = 31 * result + bondState.hashCode()
        result = 31 * result + statusState
        result = 31 * result + activateTimestamp.hashCode()
        result = 31 * result + activateTime.hashCode()
        result = 31 * result + lastTimestamp.hashCode()
        result = 31 * result + lastTime.hashCode()
        result = 31 * result + lastConnectedTimestamp.hashCode()
        result = 31 * result + lastConnectedTime.hashCode()
        result = 31 * result + latestIndex.hashCode()

        return result
    }

    /**
     * Prints every constructor field. Two labels differ from their property names: deviceid stands
     * for deviceId and userid for userId, so searches in logs must use the lowercase forms.
     */
    override fun toString(): String {
        return "DeviceEntity(key=$key, address=$address, name=$name, deviceid=$deviceId, userid=$userId, " +
                "snSensor=$snSensor, verSensor=$verSensor, snCgm=$snCgm, verCgm=$verCgm, sensitivity=$sensitivity, " +
                "intercept=$intercept, bondState=$bondState, statusState=$statusState, " +
                "activateTimestamp=$activateTimestamp, activateTime=$activateTime, " +
                "lastTimestamp=$lastTimestamp, lastTime=$lastTime, " +
                "lastConnectedTimestamp=$lastConnectedTimestamp, lastConnectedTime=$lastConnectedTime, " +
                "latestIndex=$latestIndex)"
    }
}
