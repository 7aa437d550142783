package com.talrivan.blepro.response

/** A reply the sensor marked as failed (type other than 1), or a frame with a bad checksum (type 254). */
class ResponseError {
    var cmd = 0
    var type = 0

    override fun toString(): String = "ResponseError(cmd=$cmd, type=$type)"
}
