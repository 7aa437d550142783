/*
 * Drives a BLE link through the Nordic BleManager by naming one service with a write
 * characteristic and a notify characteristic, holding those characteristics once discovery fills
 * them, and sending byte frames as queued, split writes. Each lifecycle hook the library calls is
 * forwarded to a CgmGattCallback, which checks the service, fills the characteristic fields and
 * queues the setup requests. Static helpers expose the library's protected request builders so
 * that callback can build its requests. The callback reads the buffer field whenever a
 * notification arrives, so the caller must set it before data flows.
 */
package com.talrivan.blepro;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.talrivan.blepro.utils.ByteArrayKt;
import com.talrivan.blepro.utils.TalrivanBleLog;

import java.util.UUID;

import ble.scan.CgmBleInterface;
import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.MtuRequest;
import no.nordicsemi.android.ble.PhyRequest;
import no.nordicsemi.android.ble.RequestQueue;
import no.nordicsemi.android.ble.ValueChangedCallback;
import no.nordicsemi.android.ble.WriteRequest;

public final class CgmBleManager extends BleManager {

    /**
     * Each UUID is a 16-bit value placed in the Bluetooth base UUID, and the device is accepted
     * only if this service holds both characteristics below.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    /**
     * CgmGattCallback.isRequiredServiceSupported fills these fields and onDeviceDisconnected sets
     * them to null, while sendBytes reads both with no null check.
     */
    public BluetoothGattCharacteristic writeCharacteristic;
    public BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Holds the receive buffer and parser that CgmGattCallback.handleNotification uses; nothing in
     * this class assigns it.
     */
    public CgmBleInterface buffer;
    public final String logTag = "CgmBleManager";

    // Static accessors that let the GATT callback build the manager's requests
    public static WriteRequest enableNotifications2(CgmBleManager manager, BluetoothGattCharacteristic characteristic) {
        return manager.enableNotifications(characteristic);
    }

    /**
     * At MTU 247 a split write carries up to 244 bytes per packet, because 3 bytes of each packet
     * go to the header.
     */
    public static MtuRequest requestMtu247(CgmBleManager manager) {
        return manager.requestMtu(247);
    }

    /**
     * Requests added to an atomic queue run back to back, and no other request runs between them.
     */
    public static RequestQueue beginAtomicQueue(CgmBleManager manager) {
        return manager.beginAtomicRequestQueue();
    }

    /**
     * Passes the same mask for the transmit PHY and the receive PHY, and 0 as the options
     * argument.
     */
    public static PhyRequest setPreferredPhy2M(CgmBleManager manager) {
        return manager.setPreferredPhy(2, 2, 0);
    }

    /**
     * Makes the same call as enableNotifications2, and initialize uses each of the two in one of
     * its branches.
     */
    public static WriteRequest enableNotificationsOnService(CgmBleManager manager, BluetoothGattCharacteristic characteristic) {
        return manager.enableNotifications(characteristic);
    }

    public static ValueChangedCallback setNotifyCallback(CgmBleManager manager, BluetoothGattCharacteristic characteristic) {
        return manager.setNotificationCallback(characteristic);
    }

    public final void sendBytes(byte[] bytes) {
        // Notifications are enabled again before every write, and queued requests run in order, so
        // the write always follows this request.
        enableNotifications(notifyCharacteristic)
                .enqueue();
        WriteRequest writeRequest = this.writeCharacteristic(writeCharacteristic, bytes);
        // split() cuts the payload into chunks of MTU minus 3 bytes, so 500 bytes at MTU 247 go
        // out as 244, 244 and 12, and at the default MTU of 23 they go out in 20-byte chunks.
        writeRequest.split();
        // The done callback runs once, after every chunk of the split write has completed.
        writeRequest.done(device -> logSendDone(bytes, device));
        writeRequest.enqueue();
    }

    // Logs a completed write to the device
    public static void logSendDone(byte[] bytes, BluetoothDevice device) {
        TalrivanBleLog.d(device.getAddress() + " send done : " + ByteArrayKt.bytesToHex(bytes));
    }

    public CgmBleManager(Context context) {
        super(context);
    }

    /**
     * These duplicate requestMtu247 and beginAtomicQueue, and the branch of initialize without 2M
     * PHY uses them.
     */
    public static MtuRequest requestMtu247Copy(CgmBleManager manager) {
        return manager.requestMtu(247);
    }

    public static RequestQueue beginAtomicQueueCopy(CgmBleManager manager) {
        return manager.beginAtomicRequestQueue();
    }

    @Override
    protected final BleManagerGattCallback getGattCallback() {
        // Called once, from the library's constructor: each GATT step goes to a new CgmGattCallback.
        CgmGattCallback callback = new CgmGattCallback(this);
        // Each lifecycle hook is forwarded to the single callback built above, so the discovery
        // state lives in this manager's fields.
        return new BleManagerGattCallback() {
            @Override
            protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
                return callback.isRequiredServiceSupported(gatt);
            }

            @Override
            protected boolean isOptionalServiceSupported(BluetoothGatt gatt) {
                return callback.isOptionalServiceSupported(gatt);
            }

            @Override
            protected void initialize() {
                callback.initialize();
            }

            @Override
            protected void onDeviceDisconnected() {
                callback.onDeviceDisconnected();
            }

            @Override
            protected void onServicesInvalidated() {
                callback.onServicesInvalidated();
            }
        };
    }
}
