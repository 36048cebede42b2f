/*
 * Parcelable ApDataPack variant holding an SSID and a pass, which are written and read as two
 * strings in the same order.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

data class ApDataPackEnabled(val ssid: String, val pass: String) : ApDataPack {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ssid)
        dest.writeString(pass)
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR: Parcelable.Creator<ApDataPackEnabled> {
        override fun createFromParcel(parcel: Parcel): ApDataPackEnabled {
            // ssid is read first to match writeToParcel, and each !! throws NullPointerException
            // if a string comes back null.
            return ApDataPackEnabled(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ApDataPackEnabled?> {
            return arrayOfNulls(size)
        }
    }
}
