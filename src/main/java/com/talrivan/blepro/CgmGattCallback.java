/*
 * Runs the GATT lifecycle for a CgmBleManager. isRequiredServiceSupported finds the write and
 * notify characteristics and stores them on the manager, then initialize queues the MTU request,
 * an optional 2M PHY request and notification enabling as one atomic queue. handleNotification
 * appends the received bytes to the manager's buffer and parses them. onDeviceDisconnected clears
 * the stored characteristics so that the next connection has to find them again. Each step's
 * outcome goes to a GattStepCallback that wraps this instance and an integer.
 */
package com.talrivan.blepro;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.talrivan.blepro.utils.ByteArrayKt;
import com.talrivan.blepro.utils.TalrivanBleLog;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import ble.scan.CgmBleInterface;
import callback.GattStepCallback;
import no.nordicsemi.android.ble.MtuRequest;
import no.nordicsemi.android.ble.PhyRequest;
import no.nordicsemi.android.ble.RequestQueue;
import no.nordicsemi.android.ble.ValueChangedCallback;
import no.nordicsemi.android.ble.data.Data;

/**
 * The GATT side of CgmBleManager: CgmBleManager.getGattCallback hands these steps to the library.
 */
public final class CgmGattCallback {

    /**
     * Every discovery result and the receive buffer are read and written through this manager.
     */
    public final CgmBleManager manager;

    /**
     * These helpers log through the manager with a numeric priority, and the Alt variants repeat
     * the text and priority of the first two.
     */
    public final void logMtuSet(BluetoothDevice device, int mtu) {
        this.manager.log(4, "MTU set to " + mtu);
    }

    public final void logMtuNotSupported(BluetoothDevice device, int mtu) {
        this.manager.log(5, "Requested MTU not supported: " + mtu);
    }

    public final void logPhyNotSupported(BluetoothDevice device, int requestedMask) {
        this.manager.log(5, "Requested PHY not supported: " + requestedMask);
    }

    public final void logTargetInitialized(BluetoothDevice device) {
        this.manager.log(4, "Target initialized");
    }

    /**
     * Writes the same message as logTargetInitialized.
     */
    public final void logTargetReady(BluetoothDevice device) {
        this.manager.log(4, "Target initialized");
    }

    public final void logMtuSetAlt(BluetoothDevice device, int mtu) {
        this.manager.log(4, "MTU set to " + mtu);
    }

    public final void logMtuNotSupportedAlt(BluetoothDevice device, int mtu) {
        this.manager.log(5, "Requested MTU not supported: " + mtu);
    }

    public CgmGattCallback(CgmBleManager manager) {
        this.manager = manager;
    }

    public final void initialize() {
        TalrivanBleLog.w(this.manager.logTag, "==initialize==");
        // The shared BleHelper's getSupport2MPhy flag picks the branch, and only this first branch
        // adds a PHY request.
        if (BleHelper.Companion.getBleHelper().getSupport2MPhy()) {
            MtuRequest mtu247Request = CgmBleManager.requestMtu247(this.manager);
            // Each GattStepCallback wraps this instance and a distinct integer: 0 to 3 in this
            // branch, 4 to 6 in the other, and 7 for the notification callback.
            mtu247Request.with(new GattStepCallback(this, 0));
            mtu247Request.fail(new GattStepCallback(this, 1));
            PhyRequest setPreferredPhy2MResult = CgmBleManager.setPreferredPhy2M(this.manager);
            setPreferredPhy2MResult.fail(new GattStepCallback(this, 2));
            // The MTU, PHY and notification requests go into one atomic queue, and
            // notifyCharacteristic must already have been set by isRequiredServiceSupported.
            RequestQueue enableNotificationsResult =
                    CgmBleManager.beginAtomicQueue(this.manager)
                            .add(mtu247Request)
                            .add(setPreferredPhy2MResult)
                            .add(CgmBleManager.enableNotifications2(this.manager, this.manager.notifyCharacteristic));
            // The done callback fires after every request in the queue has finished.
            enableNotificationsResult.done(new GattStepCallback(this, 3))
                    .enqueue();
        } else {
            // Without 2M PHY support, only the MTU request and notification enabling are queued.
            MtuRequest mtu247Request = CgmBleManager.requestMtu247Copy(this.manager);
            mtu247Request.with(new GattStepCallback(this, 4));
            mtu247Request.fail(new GattStepCallback(this, 5));

            RequestQueue enableNotificationsResult =
                    CgmBleManager.beginAtomicQueueCopy(this.manager)
                            .add(mtu247Request)
                            .add(CgmBleManager.enableNotificationsOnService(this.manager, this.manager.notifyCharacteristic));
            enableNotificationsResult.done(new GattStepCallback(this, 6))
                    .enqueue();
        }

        // This callback is registered after both branches, so notifications are handled the same
        // way whichever setup ran.
        ValueChangedCallback setResponseNotifyCallback = CgmBleManager.setNotifyCallback(this.manager, this.manager.notifyCharacteristic);
        setResponseNotifyCallback.with(new GattStepCallback(this, 7));
    }

    /**
     * Notifications can split or merge frames. The bytes are appended to one buffer, and
     * onResponseReceived's return value replaces that buffer as the remainder still to parse. A null
     * value adds nothing, but any pending bytes are parsed again. manager.buffer must be set
     * before the first notification arrives.
     */
    public final void handleNotification(BluetoothDevice device, Data data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        TalrivanBleLog.e("onNotify : " + ByteArrayKt.bytesToHex(data.getValue()));
        // The buffer object is read again on each notification, so replacing manager.buffer takes
        // effect from the next one.
        CgmBleInterface bleInterface = this.manager.buffer;
        byte[] value = data.getValue();
        if (value != null) {
            TalrivanBleLog.w("CgmBleInterface", "==onNotify== " + ByteArrayKt.bytesToHex(value));
            // Append the notified bytes to the pending receive buffer
            bleInterface.receiveBuffer = ByteArrayKt.add(bleInterface.receiveBuffer, value);
        }
        // For example, 3 pending bytes plus a 5-byte notification give 8 bytes to
        // onResponseReceived, and if it returns the last 2, those 2 wait for the next
        // notification.
        byte[] pending = bleInterface.receiveBuffer;
        if (pending != null) {
            // Parse what has been received and keep the unconsumed remainder
            bleInterface.receiveBuffer = bleInterface.onResponseReceived(pending);
        }
    }

    public final boolean isOptionalServiceSupported(BluetoothGatt gatt) {
        TalrivanBleLog.w(this.manager.logTag, "==isOptionalServiceSupported==");
        // Always returns false, so the library finds no optional service.
        return false;
    }

    public final boolean isRequiredServiceSupported(BluetoothGatt gatt) {
        TalrivanBleLog.w(manager.logTag, "==isRequiredServiceSupported==");
        // If the service is missing, both fields keep what they held before, which is null after a
        // disconnect.
        BluetoothGattService service = gatt.getService(CgmBleManager.SERVICE_UUID);
        if (service != null) {
            this.manager.writeCharacteristic = service.getCharacteristic(CgmBleManager.WRITE_CHARACTERISTIC_UUID);
            this.manager.notifyCharacteristic = service.getCharacteristic(CgmBleManager.NOTIFY_CHARACTERISTIC_UUID);
        }
        // The device is accepted only if the notify characteristic advertises the notify property.
        boolean writeNotifyAvailable = this.manager.notifyCharacteristic != null &&
                (this.manager.notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
        boolean writeWriteAvailable = false;
        if (this.manager.writeCharacteristic != null) {
            // Acceptance needs the write-without-response property, and the write type is then set
            // to WRITE_TYPE_DEFAULT, which later writes on this characteristic use.
            writeWriteAvailable =
                    (this.manager.writeCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0;

            this.manager.writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }

        // A false result makes the library treat the device as unsupported, so initialize runs
        // only after both characteristics have passed these checks.
        return this.manager.writeCharacteristic != null &&
                this.manager.notifyCharacteristic != null &&
                writeNotifyAvailable && writeWriteAvailable;
    }

    public final void onDeviceDisconnected() {
        TalrivanBleLog.w(manager.logTag, "==onDeviceDisconnected==");
        // Clearing these references means isRequiredServiceSupported must find the characteristics
        // again when the device reconnects.
        this.manager.writeCharacteristic = null;
        this.manager.notifyCharacteristic = null;
    }

    public final void onServicesInvalidated() {
        // Only logs, and leaves the characteristic fields as they are.
        TalrivanBleLog.w(manager.logTag, "==onServicesInvalidated==");
    }

}
