/*
 * Holds a device's MAC address and serial number so Android can pass them between components as a
 * Parcelable.
 */
package com.taldalio.common

import android.os.Parcel
import android.os.Parcelable

data class ConnectKey(val macAddress: String, val serial: Long) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the address first and the serial second. createFromParcel reads them in the same
     * order, so any change here must be matched there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(macAddress)
        dest.writeLong(serial)
    }

    companion object {
        const val KEY = "com.taldalio.common.CONNECT_KEY"

        @JvmField
        val CREATOR: Parcelable.Creator<ConnectKey> = Creator()
    }

    class Creator : Parcelable.Creator<ConnectKey> {
        override fun createFromParcel(parcel: Parcel): ConnectKey {
            // Throws if the parcel holds null where the address string is expected.
            return ConnectKey(parcel.readString()!!, parcel.readLong())
        }

        override fun newArray(size: Int): Array<ConnectKey?> {
            return arrayOfNulls(size)
        }
    }
}
