package app.common

import com.talrivan.blepro.Bluetooth

/** The sensor the service is linked to, when one is. */
var bluetooth: Bluetooth? = null

/** The service's link state; [idleState] when no link is being made or held. */
var bluetoothState = 0

const val idleState = 0

/** Whether the service reconnects the bound sensor when Bluetooth comes back on. */
var autoConnect = true
