/*
 * Parcelable NetMode pairing a tag with a ConnectKey. The CREATOR reads fields in exactly the
 * order writeToParcel writes them: the long tag first, then the nested parcelable key.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable

import com.taldalio.common.ConnectKey

internal data class NetModeWiFi(val tag: Long, val connectKey: ConnectKey): NetMode {
    companion object CREATOR : Parcelable.Creator<NetModeWiFi> {
        override fun createFromParcel(parcel: Parcel): NetModeWiFi {
            // The non-null assertion throws if the parcel held a null key, because the constructor
            // requires one.
            return NetModeWiFi(parcel.readLong(), parcel.readParcelable(NetModeWiFi::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<NetModeWiFi?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(tag)
        dest.writeParcelable(connectKey, flags)
    }
}
