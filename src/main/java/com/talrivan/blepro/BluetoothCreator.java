/*
 * Rebuilds Bluetooth objects from a Parcel by calling their Parcel constructor with 0, and creates
 * Bluetooth arrays of the requested size.
 */
package com.talrivan.blepro;

import android.os.Parcel;
import android.os.Parcelable;

public final class BluetoothCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new Bluetooth(source, 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Bluetooth[size];
    }
}
