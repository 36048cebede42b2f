/*
 * Carries one Long network handle as a NetType that Android can pass through a Parcel; CREATOR
 * rebuilds it by reading back the single long that writeToParcel writes.
 */
package com.taldalio.devstub

import android.os.Parcel
import android.os.Parcelable

data class NetTypeDefault constructor(val networkHandle: Long) : NetType,
    Parcelable {

    constructor(parcel: Parcel) : this(parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(networkHandle)
    }

    override fun describeContents(): Int {
        // Zero means no file descriptors are written, only the handle.
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NetTypeDefault> {
            override fun createFromParcel(parcel: Parcel) = NetTypeDefault(parcel)
            override fun newArray(size: Int): Array<NetTypeDefault?> = arrayOfNulls(size)
        }
    }
}
