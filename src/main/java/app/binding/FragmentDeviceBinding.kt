package app.binding

import android.widget.LinearLayout
import android.widget.TextView

/** Binding of fragment_device (the device tab): its status, name, actions and sensor details. */
class FragmentDeviceBinding(
    val root: LinearLayout,
    val tvDeviceStatus: TextView,
    val tvDeviceName: TextView,
    val llDevice: LinearLayout,
    val tvDeviceBg: TextView,
    val tvDisconnect: TextView,
    val tvUnbind: TextView,
    val tvDeviceChoose: TextView,
    val tvDeviceSn: TextView,
    val tvDevicePin: TextView,
    val tvDeviceBgTime: TextView,
    val tvDeviceBad: TextView,
    val tvReset: TextView,
    val bindDevice: TextView,
    val rlDevice: TextView,
    val swDeviceSn: TextView
)
