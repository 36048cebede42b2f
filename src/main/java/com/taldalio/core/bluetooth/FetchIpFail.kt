/*
 * FetchIpStatus variant that carries only a Long token, written as a single long.
 */
package com.taldalio.core.bluetooth

import android.os.Parcel
import android.os.Parcelable

data class FetchIpFail(
    val token: Long,
): FetchIpStatus {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // FetchIpTimeout writes the same layout, so the reading side must already know which of
        // the two creators to call.
        parcel.writeLong(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FetchIpFail> {
        override fun createFromParcel(parcel: Parcel): FetchIpFail {
            return FetchIpFail(parcel.readLong())
        }

        override fun newArray(size: Int): Array<FetchIpFail?> {
            return arrayOfNulls(size)
        }
    }
}
