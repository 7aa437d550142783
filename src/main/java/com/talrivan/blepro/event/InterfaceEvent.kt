package com.talrivan.blepro.event

/** A parsed reply of the sensor, as posted on the event bus. */
class InterfaceEvent<T>(val data: T)
