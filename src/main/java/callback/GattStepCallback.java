/*
 * One class answers several Nordic BLE request callbacks, and kind alone picks the CgmGattCallback
 * method that each event goes to, so a separate instance is made for each step. Instances hold no
 * state of their own and only forward to callback.
 */
package callback;

import android.bluetooth.BluetoothDevice;

import com.talrivan.blepro.CgmGattCallback;
import com.talrivan.blepro.utils.TalrivanBleLog;

import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.FailCallback;
import no.nordicsemi.android.ble.callback.MtuCallback;
import no.nordicsemi.android.ble.callback.SuccessCallback;
import no.nordicsemi.android.ble.data.Data;

/**
 * One step of the GATT set-up in CgmGattCallback.initialize: kind 0-6 log the step's outcome,
 * kind 7 hands each notification to handleNotification.
 */
public final class GattStepCallback implements MtuCallback, FailCallback, SuccessCallback, DataReceivedCallback {
    private final CgmGattCallback callback;
    private final int kind;

    public GattStepCallback(CgmGattCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu) {
        // Every kind other than 0 goes to logMtuSetAlt, so an instance made for another step still
        // logs instead of dropping the event.
        if (kind == 0) callback.logMtuSet(device, mtu);
        else callback.logMtuSetAlt(device, mtu);
    }

    @Override
    public void onRequestFailed(BluetoothDevice device, int status) {
        // Kinds 1 and 2 have their own log calls, and every other kind falls through to
        // logMtuNotSupportedAlt.
        if (kind == 1) callback.logMtuNotSupported(device, status);
        else if (kind == 2) callback.logPhyNotSupported(device, status);
        else callback.logMtuNotSupportedAlt(device, status);
    }

    @Override
    public void onRequestCompleted(BluetoothDevice device) {
        // Every kind other than 3 is logged as ready.
        if (kind == 3) callback.logTargetInitialized(device);
        else callback.logTargetReady(device);
    }

    @Override
    public void onDataReceived(BluetoothDevice device, Data data) {
        // An exception from handling the notification is caught and logged, so it does not
        // propagate out of onDataReceived into the library.
        try {
            callback.handleNotification(device, data);
        } catch (Exception e) {
            TalrivanBleLog.e("CgmBleInterface", "onNotify failed: " + e);
        }
    }
}
