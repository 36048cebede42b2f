/*
 * Holds a uuid and a device name, and is Parcelable by writing both as strings in a fixed order.
 */
package com.taldalio.scanhelper

import android.os.Parcel
import android.os.Parcelable

data class QrInfo(val uuid: String, val deviceName: String): Parcelable {

    companion object CREATOR : Parcelable.Creator<QrInfo> {
        override fun createFromParcel(parcel: Parcel): QrInfo {
            // Reads in the order writeToParcel writes, uuid then deviceName; swapping either side
            // silently swaps the fields, and a null string throws.
            return QrInfo(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<QrInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uuid)
        dest.writeString(deviceName)
    }

    override fun describeContents(): Int = 0
}
