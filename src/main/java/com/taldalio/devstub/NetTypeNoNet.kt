/*
 * Makes the no-network choice parcelable: writeToParcel stores tag as a single long, and the
 * Parcel constructor reads it back for CREATOR.
 */
package com.taldalio.devstub

import android.os.Parcel
import android.os.Parcelable

/**
 * No network chosen yet; tag is the time the mode was recorded.
 */
data class NetTypeNoNet(val tag: Long) : NetType, Parcelable {

    constructor(parcel: Parcel) : this(parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(tag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NetTypeNoNet> {
            override fun createFromParcel(parcel: Parcel) = NetTypeNoNet(parcel)
            override fun newArray(size: Int): Array<NetTypeNoNet?> = arrayOfNulls(size)
        }
    }
}
