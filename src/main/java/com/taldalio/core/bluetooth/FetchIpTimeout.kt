/*
 * FetchIpStatus variant that holds a Long token, written and read as one long.
 */
package com.taldalio.core.bluetooth

import android.os.Parcel
import android.os.Parcelable

data class FetchIpTimeout(
    val token: Long,
): FetchIpStatus {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FetchIpTimeout> {
        override fun createFromParcel(parcel: Parcel): FetchIpTimeout {
            // Reads back exactly the single long written above. Any new field must be added to
            // both sides in the same order.
            return FetchIpTimeout(parcel.readLong())
        }

        override fun newArray(size: Int): Array<FetchIpTimeout?> {
            return arrayOfNulls(size)
        }
    }
}
