/*
 * Parcelable enum of network kinds, written to a Parcel as its constant name and rebuilt by the
 * nested Creator, which is published as the static CREATOR field Android's parcel machinery needs.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable

enum class NetworkClass : Parcelable{
    Default,
    AP,
    WiFiDirect
    ;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    class Creator : Parcelable.Creator<NetworkClass> {
        override fun createFromParcel(parcel: Parcel): NetworkClass {
            // Renaming a constant breaks reading parcels written with the old name.
            return NetworkClass.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<NetworkClass?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkClass> =
            NetworkClass.Creator()
    }
}
