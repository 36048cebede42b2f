/*
 * Wraps a single name string as a Parcelable message, writing it with writeString and reading it
 * back in the parcel constructor.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable

data class WiFiDirectReportName(
    val name: String
): WiFiDirectMsg, Parcelable {
    /**
     * A null string in the parcel fails the !! assertion and throws instead of building a message.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<WiFiDirectReportName> {
        override fun createFromParcel(parcel: Parcel): WiFiDirectReportName {
            return WiFiDirectReportName(parcel)
        }

        override fun newArray(size: Int): Array<WiFiDirectReportName?> {
            return arrayOfNulls(size)
        }
    }
}
