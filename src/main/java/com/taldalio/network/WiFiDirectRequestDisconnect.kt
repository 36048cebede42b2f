/*
 * Carries one Long tag as a Parcelable disconnect request; writeToParcel and the parcel
 * constructor each move just that single long.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable

data class WiFiDirectRequestDisconnect(
    val tag: Long
) : WiFiDirectMsg, Parcelable {
    constructor(parcel: Parcel) : this(parcel.readLong())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(tag)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator by the CREATOR name to rebuild requests and sized arrays from
     * parcels.
     */
    companion object CREATOR: Parcelable.Creator<WiFiDirectRequestDisconnect> {
        override fun createFromParcel(parcel: Parcel): WiFiDirectRequestDisconnect {
            return WiFiDirectRequestDisconnect(parcel)
        }

        override fun newArray(size: Int): Array<WiFiDirectRequestDisconnect?> {
            return arrayOfNulls(size)
        }
    }
}
